/*
 * Connects a Smaato BannerView to the AdMob mediation load flow. loadAd builds the view, registers
 * this object as its event listener and starts the request, and the listener methods then forward
 * each banner event to AdMob. Two fields hold the shared state. mediationAdLoadCallback is set by
 * loadAd and is used for load results. bannerAdCallback exists only after d stores what onSuccess
 * returns, so click and impression events arriving earlier find it null. onDestroy detaches the
 * view, destroys it and clears the fields.
 */
package com.smaato.sdk.adapters.admob.banner;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.smaato.sdk.adapters.admob.SMAAdError;
import com.smaato.sdk.banner.ad.AutoReloadInterval;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;
import com.smaato.sdk.core.util.Objects;

public class SMAAdMobBannerViewAd implements BannerView.EventListener {

    private static final String TAG = SMAAdMobBannerViewAd.class.getSimpleName();

    /**
     * Set by loadAd and cleared by onDestroy; failure, success and expiry events all report
     * through it.
     */
    private MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback;
    /**
     * Null until d stores the onSuccess result; the click and impression handlers pass it to
     * onNotNull.
     */
    private MediationBannerAdCallback bannerAdCallback;

    /**
     * Reports an expired ad to the load callback as an invalid request.
     *
     * @param mediationAdLoadCallback The load callback to notify.
     */
    public static void a(
            MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback
    ) {
        // Expiry gets an invalid-request error from SMAAdError instead of going through
        // createAdError.
        mediationAdLoadCallback.onFailure(SMAAdError.createInvalidRequestError("Smaato banner ad expired."));
    }

    /**
     * Reports a failed load to the load callback.
     *
     * @param bannerError The banner error.
     * @param errorMessage The message for the failure.
     * @param mediationAdLoadCallback The load callback to notify.
     */
    public static void c(
        BannerError bannerError,
        String errorMessage,
        MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback
    ) {
        mediationAdLoadCallback.onFailure(createAdError(bannerError, errorMessage));
    }

    /**
     * Maps a Smaato banner error to an AdMob ad error.
     *
     * @return An ad error object.
     */
    public static AdError createAdError(@NonNull BannerError bannerError, String errorMessage) {
        // Only three banner errors get their own AdMob code. For example, NO_AD_AVAILABLE becomes
        // ERROR_CODE_NO_FILL, and any value not listed becomes ERROR_CODE_INTERNAL_ERROR. A null
        // bannerError throws from the switch.
        switch (bannerError) {
            case INVALID_REQUEST: return new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST,  errorMessage, "com.smaato.android.sdk");
            case NETWORK_ERROR: return new AdError(AdRequest.ERROR_CODE_NETWORK_ERROR,errorMessage, "com.smaato.android.sdk");
            case NO_AD_AVAILABLE: return new AdError(AdRequest.ERROR_CODE_NO_FILL,errorMessage, "com.smaato.android.sdk");
            default: return new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR,errorMessage, "com.smaato.android.sdk");
        }
    }


    /**
     * Reports a loaded banner to the load callback and keeps the returned ad callback.
     */
    public static void d(
            SMAAdMobBannerViewAd smaAdMobBannerViewAd,
            BannerView bannerView,
            MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback
    ) {
        // The lambda implements MediationBannerAd, so AdMob's getView receives the same BannerView
        // that loaded. Storing the returned callback lets later click and impression events reach
        // AdMob.
        smaAdMobBannerViewAd.bannerAdCallback = mediationAdLoadCallback.onSuccess(
                () -> bannerView
        );
    }

    /**
     * Package-private; created by loadAd and set back to null by onDestroy.
     */
    BannerView bannerView;

    public void loadAd(
            @NonNull String adUnitId,
            @NonNull BannerAdSize bannerAdSize,
            @NonNull Context context,
            @NonNull MediationAdLoadCallback<MediationBannerAd,MediationBannerAdCallback> mediationAdLoadCallback
    ) {
        // Stored before the request starts, because the listener methods that report the outcome
        // read this field.
        this.mediationAdLoadCallback = mediationAdLoadCallback;
        bannerView = new BannerView(context);
        // With auto reload disabled, a new banner comes only from another loadAd call.
        bannerView.setAutoReloadInterval(AutoReloadInterval.DISABLED);
        // The listener must be registered before bannerView.loadAd starts the request, so the load
        // result has somewhere to go.
        bannerView.setEventListener(this);
        Log.d(TAG, "Load Smaato banner ad...");
        bannerView.setMediationAdapterVersion("20.3.0");
        Log.i("GoogleApiAvailability", "20.3.0");
        bannerView.setMediationNetworkSDKVersion("20.3.0");
        bannerView.setMediationNetworkName("SMAAdMobSmaatoBannerAdapter");
        // The outcome is not returned here; it arrives later through the listener methods below.
        bannerView.loadAd(adUnitId, bannerAdSize);
    }

    @Override
    public void onAdClicked(@NonNull BannerView bannerView) {
        Log.d(TAG, "Smaato banner ad clicked.");
        com.smaato.sdk.core.util.Objects.onNotNull(bannerAdCallback, new c_2(0));
        com.smaato.sdk.core.util.Objects.onNotNull(bannerAdCallback, new c_2(1));
        com.smaato.sdk.core.util.Objects.onNotNull(bannerAdCallback, new c_2(2));
    }

    @Override
    public void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError) {
        // The message is a fixed prefix followed by bannerError.toString(); the same text is
        // logged and passed on with the error.
        String message = "Smaato banner ad failed to load. Error: " + bannerError.toString();
        Log.e(TAG, message);
        com.smaato.sdk.core.util.Objects.onNotNull(mediationAdLoadCallback, new b_2(0, bannerError, message));
    }

    @Override
    public void onAdImpression(@NonNull BannerView bannerView) {
        com.smaato.sdk.core.util.Objects.onNotNull(bannerAdCallback, new c_2(4));
    }

    @Override
    public void onAdLoaded(@NonNull BannerView bannerView) {
        Log.d(TAG, "Smaato banner ad loaded.");
        // Passes this adapter and the loaded view together with the load callback.
        com.smaato.sdk.core.util.Objects.onNotNull(mediationAdLoadCallback,
                new b_2(1, this, bannerView));
    }

    @Override
    public void onAdTTLExpired(@NonNull BannerView bannerView) {
        Log.d(TAG, "Smaato banner ad expired.");
        com.smaato.sdk.core.util.Objects.onNotNull(mediationAdLoadCallback, new c_2(3));
    }

    public void onDestroy(){
        // bannerView is null if loadAd was never called or onDestroy already ran, so a repeated
        // call skips the view teardown.
        if (bannerView != null) {
            // The listener is removed before destroy, so events raised while the view is torn down
            // do not reach this adapter.
            bannerView.setEventListener(null);
            bannerView.destroy();
        }
        // After clearing, any later listener call hands null to onNotNull instead of an AdMob
        // callback.
        mediationAdLoadCallback = null;
        bannerAdCallback = null;
        bannerView = null;
    }

}
