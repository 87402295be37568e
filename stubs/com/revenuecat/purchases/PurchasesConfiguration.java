// Stand-in for RevenueCat (billing: a plain stand-in that answers unpaid): the configuration Purchases.configure takes.
package com.revenuecat.purchases;

import android.content.Context;

public final class PurchasesConfiguration {
    final String apiKey;

    PurchasesConfiguration(String apiKey) {
        this.apiKey = apiKey;
    }

    public static final class Builder {
        private final String apiKey;

        /** The stand-in reaches no store, so it keeps no context. */
        public Builder(Context context, String apiKey) {
            this.apiKey = apiKey;
        }

        public PurchasesConfiguration build() {
            return new PurchasesConfiguration(apiKey);
        }
    }
}
