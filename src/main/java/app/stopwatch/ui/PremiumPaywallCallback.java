/*
 * Serves as both the customer-info and the offerings callback for Purchases. It settles premium
 * status first, then may load offerings and show a full-screen paywall dialog.
 * onReceived(CustomerInfo) updates the premium menu item and stored flag. For the "button" source,
 * or the "onboarding" source once on an English locale, it requests offerings with a new
 * callbackType 1 instance carrying the same source. onReceived(Offerings) builds the dialog, logs
 * an impression and binds the first package of the offering picked by source. Errors, an empty
 * offerings set and other sources fall back to StopWatchActivity.startAdSetup.
 */
package app.stopwatch.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.paywall.PaywallDialogHelper;
import app.paywall.PaywallDismissListener;
import analytics.AnalyticsHelper;
import app.dispatch.ClickDispatcher;
import app.work.WorkProgressLogger;
import ads.mediation2.PeriodLabelFunction;

import com.applovin.impl.v8;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.braretia.stopwatch.R;
import com.braretia.stopwatch.StopWatchActivity;

import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public final class PremiumPaywallCallback implements ReceiveCustomerInfoCallback, ReceiveOfferingsCallback {
    /**
     * Chooses the onError branch; instances created here for the offerings request use 1. Both
     * branches act alike, and because ReceiveCustomerInfoCallback and ReceiveOfferingsCallback
     * share this onError, either failed request leads to ad setup.
     */
    public final int callbackType;
    public final StopWatchActivity activity;
    /**
     * Where the paywall flow started: "button" and "onboarding" steer the branching below, and the
     * value is logged as the impression's source.
     */
    public final String source;

    public PremiumPaywallCallback(StopWatchActivity stopWatchActivity, String str, int i) {
        this.callbackType = i;
        this.activity = stopWatchActivity;
        this.source = str;
    }

    @Override // com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
    public final void onError(PurchasesError purchasesError) {
        switch (this.callbackType) {
            case 0:
                StopWatchActivity.startAdSetup(this.activity);
                return;
            default:
                StopWatchActivity.startAdSetup(this.activity);
                return;
        }
    }

    @Override // com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
    public final void onReceived(CustomerInfo customerInfo) {
        // An empty active-entitlement map means no premium, and the premium menu item is made
        // visible in exactly that case.
        boolean isEmpty = customerInfo.getEntitlements().getActive().isEmpty();
        StopWatchActivity stopWatchActivity = this.activity;
        // optionsMenu can be null, so visibility is only changed when both the menu and the
        // premium item exist.
        Menu menu = stopWatchActivity.optionsMenu;
        if (menu != null) {
            MenuItem findItem = menu.findItem(R.id.premium);
            if (findItem != null) {
                findItem.setVisible(isEmpty);
            }
        }
        // Any active entitlement counts as premium; applyPremium takes over and neither a paywall
        // nor ad setup follows from here.
        if (!isEmpty) {
            StopWatchActivity.applyPremium(stopWatchActivity);
            return;
        }
        // Both the in-memory flag and the stored pref_is_premium_user are set to false, so a
        // premium value saved earlier is overwritten.
        stopWatchActivity.isPremium = false;
        stopWatchActivity.sharedPreferences.edit().putBoolean("pref_is_premium_user", false).apply();
        String str = this.source;
        // "button" always fetches offerings. "onboarding" fetches them only on an English locale
        // while is_onboarding_paywall_shown is false. Every other source goes straight to ad
        // setup.
        if (!str.equals("button")) {
            if (!str.equals("onboarding")) {
                StopWatchActivity.startAdSetup(stopWatchActivity);
                return;
            }
            boolean paywallShown = stopWatchActivity.sharedPreferences.getBoolean("is_onboarding_paywall_shown", false);
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("en") && !paywallShown) {
                // The flag is written before the offerings request, so the onboarding paywall is
                // attempted at most once, even if the request fails or the dialog never appears.
                stopWatchActivity.sharedPreferences.edit().putBoolean("is_onboarding_paywall_shown", true).apply();
                Purchases.getSharedInstance().getOfferings(new PremiumPaywallCallback(stopWatchActivity, str, 1));
                return;
            }
            StopWatchActivity.startAdSetup(stopWatchActivity);
            return;
        }
        Purchases.getSharedInstance().getOfferings(new PremiumPaywallCallback(stopWatchActivity, str, 1));
    }

    @Override // com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback
    public final void onReceived(Offerings offerings) {
        // With no offerings there is nothing to show, so ad setup starts instead.
        boolean isEmpty = offerings.getAll().isEmpty();
        StopWatchActivity stopWatchActivity = this.activity;
        if (isEmpty) {
            StopWatchActivity.startAdSetup(stopWatchActivity);
        } else {
            Map<String, Offering> all = offerings.getAll();
            PaywallDialogHelper paywallDialogHelper = stopWatchActivity.paywallDialog;
            Typeface typeface = stopWatchActivity.customTypeface;
            // The dismiss action goes in a one-element array to both the dialog's dismiss listener
            // and the continue-button handler.
            WorkProgressLogger onDismiss = new WorkProgressLogger(stopWatchActivity, 20);
            // When the activity is finishing or the map is null, nothing happens here: no paywall
            // and no ad setup.
            if (!stopWatchActivity.isFinishing() && all != null) {
                WorkProgressLogger[] dismissActions = {onDismiss};
                Dialog dialog = paywallDialogHelper.dialog;
                // Guards against stacking dialogs: if the helper's previous dialog is still
                // showing, this response is ignored.
                if (dialog == null || !dialog.isShowing()) {
                    Context context = new ContextThemeWrapper(stopWatchActivity,
                            com.google.android.material.R.style.Theme_MaterialComponents_Light_Dialog);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    View view = LayoutInflater.from(context).inflate(R.layout.dialog_paywall, null);
                    builder.setView(view);
                    (paywallDialogHelper.dialog = builder.create()).setOnDismissListener(
                            new PaywallDismissListener(paywallDialogHelper, dismissActions));
                    paywallDialogHelper.dialog.show();
                    Window window = paywallDialogHelper.dialog.getWindow();
                    if (window != null) {
                        // -1 is MATCH_PARENT for width and height, so the paywall fills the
                        // window, drawn over the paywall_bg drawable.
                        window.setLayout(-1, -1);
                        window.setBackgroundDrawable(ContextCompat.getDrawable(stopWatchActivity, R.drawable.paywall_bg));
                    }
                    // init is called before the static experimentId and analytics fields are read
                    // below.
                    AnalyticsHelper.init(stopWatchActivity);
                    Bundle bundle = new Bundle();
                    String source = this.source;
                    bundle.putString("source", source);
                    long experimentId = AnalyticsHelper.experimentId;
                    // An experimentId of 0 is left out of the event bundle rather than logged.
                    if (experimentId != 0L) {
                        bundle.putLong("experiment_id", experimentId);
                    }
                    AnalyticsHelper.analytics.logEvent("premium_screen_impression", bundle);
                    Offering offering;
                    // Onboarding shows the "pro_annual_pack" offering and every other source shows
                    // "pro_annual_rec"; a missing key gives null.
                    if ("onboarding".equals(source)) {
                        offering = all.get("pro_annual_pack");
                    } else {
                        offering = all.get("pro_annual_rec");
                    }
                    // If the chosen offering is null or has no packages, the shown dialog keeps
                    // its layout text and no click listeners are attached.
                    if (offering != null && !offering.getAvailablePackages().isEmpty()) {
                        // Only the first available package is displayed and handed to the continue
                        // handler.
                        com.revenuecat.purchases.Package selectedPackage = (com.revenuecat.purchases.Package) offering
                                .getAvailablePackages().get(0);
                        if (selectedPackage != null && selectedPackage.getProduct() != null) {
                            // Arguments for label_package_dynamic: the formatted price, then the
                            // period label from PeriodLabelFunction, or "year" when the product
                            // has no period or the mapping yields null.
                            Object[] formatArgs = {selectedPackage.getProduct().getPrice().getFormatted(),
                                    (String) Optional.ofNullable(selectedPackage.getProduct().getPeriod())
                                            .map(new PeriodLabelFunction(1)).orElse("year")};
                            TextView titleView = (TextView) view.findViewById(R.id.tvTitle);
                            TextView descriptionView = (TextView) view.findViewById(R.id.tvDes);
                            TextView packageView = (TextView) view.findViewById(R.id.tvPackage);
                            Button continueButton = (Button) view.findViewById(R.id.btnContinue);
                            View closeView = (ImageView) view.findViewById(R.id.iv_close);
                            packageView.setText(context.getString(R.string.label_package_dynamic, formatArgs));
                            if (typeface != null) {
                                titleView.setTypeface(typeface);
                                descriptionView.setTypeface(typeface);
                                packageView.setTypeface(typeface);
                                continueButton.setTypeface(typeface);
                            }
                            // The close icon acts through the helper that holds the dialog. The
                            // continue button gets the helper, the activity, the chosen package
                            // and the dismiss actions.
                            closeView.setOnClickListener(new ClickDispatcher(paywallDialogHelper, 13));
                            continueButton.setOnClickListener(new v8(paywallDialogHelper, stopWatchActivity, selectedPackage,
                                    dismissActions));
                        }
                    }
                }
            }
        }
    }
}
