package com.applovin.impl;

import android.view.View;
import android.widget.Toast;

import com.braretia.stopwatch.StopWatchActivity;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PurchaseParams;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.models.StoreTransaction;

import app.paywall.PaywallDialogHelper;
import app.stopwatch.ui.PremiumPaywallCallback;
import app.work.WorkProgressLogger;

/**
 * The paywall's Continue: buys the package; a purchase that grants the entitlement makes the
 * user premium and closes the paywall, a failure is shown on it.
 */
public final class v8 implements View.OnClickListener, PurchaseCallback {
    public final PaywallDialogHelper helper;
    public final StopWatchActivity activity;
    public final Package pkg;
    public final WorkProgressLogger[] dismissActions;

    public v8(PaywallDialogHelper helper, StopWatchActivity activity, Package pkg, WorkProgressLogger[] dismissActions) {
        this.helper = helper;
        this.activity = activity;
        this.pkg = pkg;
        this.dismissActions = dismissActions;
    }

    @Override
    public final void onClick(View view) {
        Purchases.getSharedInstance().purchase(new PurchaseParams.Builder(activity, pkg).build(), this);
    }

    @Override
    public final void onCompleted(StoreTransaction transaction, CustomerInfo customerInfo) {
        if (customerInfo.getEntitlements().getActive().isEmpty()) return;
        // the premium path of a customer-info answer: the premium item hides, applyPremium runs
        new PremiumPaywallCallback(activity, "button", 0).onReceived(customerInfo);
        if (helper.dialog != null) helper.dialog.dismiss();
    }

    @Override
    public final void onError(PurchasesError error, boolean userCancelled) {
        if (!userCancelled) Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
