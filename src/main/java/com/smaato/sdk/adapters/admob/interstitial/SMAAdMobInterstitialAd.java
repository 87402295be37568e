/*
 * Bridges a Smaato interstitial to AdMob mediation. loadAd records the load callback, sets the
 * mediation fields on InterstitialBase and asks Interstitial to load, with this object as the
 * event listener. After a successful load, a hands AdMob a show action and stores the ad callback
 * that onSuccess returns. From then on, opened, impression, click, close and error events report
 * to that callback. Request failures, errors before that point and expiry go to the load callback,
 * and create maps Smaato errors to AdMob errors. onDestroy drops both callbacks and nothing else.
 */
package com.smaato.sdk.adapters.admob.interstitial;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.smaato.sdk.adapters.admob.SMAAdError;
import com.smaato.sdk.adapters.admob.banner.c_2;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.interstitial.EventListener;
import com.smaato.sdk.interstitial.Interstitial;
import com.smaato.sdk.interstitial.InterstitialAd;
import com.smaato.sdk.interstitial.InterstitialBase;
import com.smaato.sdk.interstitial.InterstitialError;
import com.smaato.sdk.interstitial.InterstitialRequestError;

public class SMAAdMobInterstitialAd implements EventListener {

    private static final String TAG = SMAAdMobInterstitialAd.class.getSimpleName();

    /**
     * Set by loadAd and never cleared by a successful load, so expiry can still report here
     * afterwards.
     */
    private MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback;
    /**
     * Null until a stores the onSuccess result. onAdError tests it to choose between reporting a
     * show failure and a load failure.
     */
    private MediationInterstitialAdCallback mediationInterstitialAdCallback;

    /**
     * Reports a loaded interstitial to the load callback and keeps the returned ad callback.
     */
    public static void a(
            SMAAdMobInterstitialAd smaAdMobInterstitialAd,
            InterstitialAd interstitialAd,
            MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback
    ) {
        // The lambda implements MediationInterstitialAd. AdMob calls it with a Context when the
        // app asks to show the ad, which may happen long after this method has returned.
        smaAdMobInterstitialAd.mediationInterstitialAdCallback = mediationAdLoadCallback.onSuccess(
                context -> {
                    // Showing needs an Activity. A context of any other type is reported through
                    // onAdFailedToShow on the ad callback, and nothing is shown.
                    if (context instanceof Activity) {
                        interstitialAd.showAd((Activity) context);
                    } else {
                        Log.e(TAG, "Failed to show Smaato Interstitial ad due to not initialised interstitialAd and/or activity objects");
                        // The field is read when showing, not when the lambda is created, so after
                        // onDestroy clears it, null is what reaches onNotNull.
                        Objects.onNotNull(smaAdMobInterstitialAd.mediationInterstitialAdCallback,
                                showCallback -> showCallback.onAdFailedToShow(SMAAdError.createInvalidRequestError("Failed to show Smaato Interstitial ad due to not initialised interstitialAd and/or activity objects")));
                    }
                }
        );
    }

    /**
     * Reports a failed load request to the load callback.
     */
    public static void c(
            SMAAdMobInterstitialAd smaAdMobInterstitialAd,
            InterstitialRequestError interstitialRequestError,
            String errorMessage,
            MediationAdLoadCallback<MediationInterstitialAd,
            MediationInterstitialAdCallback> mediationAdLoadCallback
    ) {
        // The request error is unwrapped to its InterstitialError, so request failures and ad
        // errors share the mapping in create.
        AdError error = smaAdMobInterstitialAd.create(interstitialRequestError.getInterstitialError(), errorMessage);
        mediationAdLoadCallback.onFailure(error);
    }

    private AdError create(InterstitialError interstitialError, String message) {
        // For example, NO_AD_AVAILABLE maps to ERROR_CODE_NO_FILL and AD_UNLOADED to
        // ERROR_CODE_INTERNAL_ERROR. Any value not listed also becomes ERROR_CODE_NO_FILL. Every
        // error carries the same domain string, and a null value throws from the switch.
        switch (interstitialError) {
            case AD_UNLOADED: return new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, message, "com.smaato.android.sdk");
            case INTERNAL_ERROR: return new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, message, "com.smaato.android.sdk");
            case INVALID_REQUEST: return new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, message, "com.smaato.android.sdk");
            case NETWORK_ERROR: return new AdError(AdRequest.ERROR_CODE_NETWORK_ERROR, message, "com.smaato.android.sdk");
            case NO_AD_AVAILABLE: return new AdError(AdRequest.ERROR_CODE_NO_FILL, message, "com.smaato.android.sdk");
            default: return new AdError(AdRequest.ERROR_CODE_NO_FILL, message, "com.smaato.android.sdk");
        }
    }

    /**
     * Reports an interstitial error to the load callback.
     *
     * @param interstitialError The interstitial error.
     * @param errorMessage      The error message.
     */
    public static void d(
            SMAAdMobInterstitialAd smaAdMobInterstitialAd,
            InterstitialError interstitialError,
            String errorMessage,
            MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback
    ) {
        // Uses the same mapping as c, for callers that already hold an InterstitialError rather
        // than a request error.
        AdError adError = smaAdMobInterstitialAd.create(interstitialError, errorMessage);
        mediationAdLoadCallback.onFailure(adError);
    }

    /**
     * Reports an expired ad to the load callback as an invalid request.
     *
     * @param mediationAdLoadCallback The load callback to notify.
     */
    public static void e(
            MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback
    ) {
        mediationAdLoadCallback.onFailure(SMAAdError.createInvalidRequestError("Smaato interstitial ad expired."));
    }


    public void loadAd(
            @NonNull String adUnitId,
            @NonNull String serverParameter,
            @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback
    ) {
        Log.d(TAG, "Load Smaato interstitial ad...");
        // Stored before Interstitial.loadAd, because the listener methods that report the outcome
        // read this field.
        this.mediationAdLoadCallback = mediationAdLoadCallback;
        // These setters are static on InterstitialBase, so the values are set at class level, not
        // per adapter instance.
        InterstitialBase.setMediationAdapterVersion("20.3.0");
        InterstitialBase.setMediationNetworkSDKVersion("20.3.0");
        InterstitialBase.setMediationNetworkName("SMAAdMobSmaatoInterstitialAdapter");
        // The result comes back later through the listener methods, not as a return value.
        Interstitial.loadAd(adUnitId, this);
    }

    @Override
    public void onAdClicked(@NonNull InterstitialAd interstitialAd) {
        Log.d(TAG, "Smaato interstitial ad clicked.");
        Objects.onNotNull(mediationInterstitialAdCallback, new c_2(9));
    }

    @Override
    public void onAdClosed(@NonNull InterstitialAd interstitialAd) {
        Log.d(TAG, "Smaato interstitial ad closed.");
        com.smaato.sdk.core.util.Objects.onNotNull(mediationInterstitialAdCallback, new c_2(8));
    }

    @Override
    public void onAdError(@NonNull InterstitialAd interstitialAd, @NonNull InterstitialError interstitialError) {
        // Errors after a successful load are sent to the ad callback as failed shows; earlier ones
        // go to the load callback, using the same message prefix as request failures.
        String message = "Smaato interstitial ad failed to load. Error: " + interstitialError.toString();
        Log.d(TAG, message);
        if (mediationInterstitialAdCallback != null) {
            // create maps the error here directly. For example, NETWORK_ERROR reaches
            // onAdFailedToShow as ERROR_CODE_NETWORK_ERROR.
            mediationInterstitialAdCallback.onAdFailedToShow(create(interstitialError, message));
        } else {
            Objects.onNotNull(mediationAdLoadCallback,
                    new b_2(this, interstitialError, message, 0)
            );
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull InterstitialRequestError interstitialError) {
        // The message names the wrapped InterstitialError, not the request error object itself.
        String message = "Smaato interstitial ad failed to load. Error: " + interstitialError.getInterstitialError().toString();
        Log.d(TAG, message);
        Objects.onNotNull(mediationAdLoadCallback,
                new b_2(this, interstitialError, message, 1)
        );
    }

    @Override
    public void onAdImpression(@NonNull InterstitialAd interstitialAd) {
        Log.d(TAG, "Smaato interstitial ad impressed.");
        com.smaato.sdk.core.util.Objects.onNotNull(mediationInterstitialAdCallback, new c_2(7));
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        Log.d(TAG, "Smaato interstitial ad loaded.");
        // Passes this adapter and the loaded ad together with the load callback.
        Objects.onNotNull(mediationAdLoadCallback,
                new com.smaato.sdk.adapters.admob.banner.b_2(2, this, interstitialAd)
        );
    }

    @Override
    public void onAdOpened(@NonNull InterstitialAd interstitialAd) {
        Log.d(TAG, "Smaato interstitial ad opened.");
        Objects.onNotNull(mediationInterstitialAdCallback, new c_2(6));
    }

    @Override
    public void onAdTTLExpired(@NonNull InterstitialAd interstitialAd) {
        Log.d(TAG, "Smaato interstitial ad expired.");
        // Expiry always goes to the load callback, even after the ad callback exists.
        Objects.onNotNull(mediationAdLoadCallback, new c_2(5));
    }

    public void onDestroy(){
        // Only the callbacks are released. No interstitial is destroyed here, and later events
        // hand null to onNotNull.
        mediationAdLoadCallback = null;
        mediationInterstitialAdCallback = null;
    }

}
