// Stand-in for RevenueCat (billing: a plain stand-in that answers unpaid): no store; every customer is unpaid and every purchase fails.
package com.revenuecat.purchases;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.models.Period;
import com.revenuecat.purchases.models.Price;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Purchases {
    private static final String TAG = "Purchases";

    /**
     * What getCustomerInfo answers: no active entitlement, so the customer is unpaid. It is
     * package-private: only a test placed in this package can put an entitled CustomerInfo here.
     */
    static CustomerInfo customerInfo = new CustomerInfo(new EntitlementInfos(Collections.emptyMap()));

    /** What getOfferings answers: the two annual offerings the paywall looks up. */
    static Offerings offerings = annualOfferings();

    private static LogLevel logLevel;
    private static Purchases sharedInstance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Purchases() {
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static Purchases configure(PurchasesConfiguration configuration) {
        sharedInstance = new Purchases();
        debug("configured with key " + configuration.apiKey + "; no store is reached in this build");
        return sharedInstance;
    }

    public static Purchases getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException("Purchases.configure has not been called");
        }
        return sharedInstance;
    }

    public void getCustomerInfo(ReceiveCustomerInfoCallback callback) {
        CustomerInfo info = customerInfo;
        debug("customer info: " + info.getEntitlements().getActive().size() + " active entitlements");
        mainHandler.post(() -> callback.onReceived(info));
    }

    public void getOfferings(ReceiveOfferingsCallback callback) {
        Offerings answer = offerings;
        debug("offerings: " + answer.getAll().keySet());
        mainHandler.post(() -> callback.onReceived(answer));
    }

    /** Never grants anything: the purchase fails as not allowed, and not as cancelled by the user. */
    public void purchase(PurchaseParams params, PurchaseCallback callback) {
        Package pkg = params.packageToPurchase;
        debug("purchase of " + pkg.identifier + " (" + pkg.getProduct().id + ") refused");
        PurchasesError error = new PurchasesError(PurchasesErrorCode.PurchaseNotAllowedError,
                "Purchases are not available in this build");
        mainHandler.post(() -> callback.onError(error, false));
    }

    private static Offerings annualOfferings() {
        Map<String, Offering> all = new LinkedHashMap<>();
        for (String id : new String[]{"pro_annual_pack", "pro_annual_rec"}) {
            StoreProduct product = new StoreProduct("pro_annual", new Price("$19.99"),
                    new Period(1, Period.Unit.YEAR, "P1Y"));
            all.put(id, new Offering(Collections.singletonList(new Package("$rc_annual", product))));
        }
        return new Offerings(Collections.unmodifiableMap(all));
    }

    private static void debug(String message) {
        if (logLevel == LogLevel.DEBUG) {
            Log.d(TAG, message);
        }
    }
}
