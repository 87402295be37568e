// Stand-in for RevenueCat (billing: a plain stand-in that answers unpaid): what Purchases.purchase is asked to buy.
package com.revenuecat.purchases;

import android.app.Activity;

public final class PurchaseParams {
    final Package packageToPurchase;

    PurchaseParams(Package packageToPurchase) {
        this.packageToPurchase = packageToPurchase;
    }

    public static final class Builder {
        private final Package packageToPurchase;

        /** No purchase screen is shown, so the activity is not kept. */
        public Builder(Activity activity, Package packageToPurchase) {
            this.packageToPurchase = packageToPurchase;
        }

        public PurchaseParams build() {
            return new PurchaseParams(packageToPurchase);
        }
    }
}
