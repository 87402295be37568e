/*
 * Connects the Google Mobile Ads mediation Adapter API to AdManager: it reports fixed version
 * numbers, turns on debug mode and starts AdManager, and loads each of six ad formats. Every load
 * reads the server parameters, wraps the configuration and callback in an object for that format,
 * and attaches a reporting listener to the holder obtained from c_2.E. It then stores that holder
 * in the controller's adListeners map under a new AdRequest2 and launches an AdLoadJob in a
 * coroutine on the controller. Loads depend on AdManager.controller being non-null when they are
 * called; otherwise they fail at once through onFailure.
 */
package com.zalvelia.ads.mediation.adapter

import app.adapter.InitCallback

import android.content.Context

import ads.mediation.AdEventForwarder
import ads.mediation.AppOpenAdRenderer
import ads.mediation.BannerAdRenderer
import ads.mediation.InterstitialAdWrapper
import ads.mediation.ReportingListener

import com.bumptech.glide.c_2

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper

import ads.mediation2.AdLoadJob
import ads.mediation2.AdManager
import ads.mediation2.AdRequest2
import ads.mediation2.ObjectFactory

import unnamed.AdCallbackDispatcher
import unnamed.RewardedAdEventForwarder
import unnamed.RewardedAdWrapper

import nativead.NativeAdRequest

import kotlinx.coroutines.launch

class ZalveLiaMediationAdapter : Adapter() {

    companion object {
        const val KEY_PARAMETER = "parameter";
        const val KEY_PLACEMENT_ID = "placement_id"
        const val KEY_YIELD_GROUP_BID_PRICE = "yield_group_bid_price_range"
    }

    /**
     * Parses the constant "2.1.2" into VersionInfo(2, 1, 2). A string with fewer than three
     * dot-separated parts would report 0.0.0, and a non-numeric part would make toInt throw
     * NumberFormatException.
     */
    override fun getSDKVersionInfo(): VersionInfo {
        val versionString: String =
            "2.1.2";
        val splits: List<String> =
            versionString.split(".");

        return if (splits.size >= 3) {
            val major = splits[0].toInt();
            val minor = splits[1].toInt();
            val micro = splits[2].toInt();
            VersionInfo(major, minor, micro);
        } else {
            VersionInfo(0, 0, 0);
        }
    }

    override fun getVersionInfo(): VersionInfo {
        val versionString: String =
            "2.1.2";
        val splits: List<String> =
            versionString.split(".");
        return if (splits.size >= 3) {
            val major = splits[0].toInt();
            val minor = splits[1].toInt();
            // Patch and build numbers are packed into the micro version.
            val micro = splits[2].toInt() * 100 + (splits.getOrNull(3)?.toInt() ?: 0);
            VersionInfo(major, minor, micro);
        } else {
            VersionInfo(0, 0, 0);
        }
    }

    /**
     * Error code 0, with the adapter's package name as the domain. Each load method returns it
     * synchronously through onFailure when AdManager.controller is null.
     */
    private fun noControllerError(): AdError =
        AdError(0, "Ad controller is not available.", "com.zalvelia.ads.mediation.adapter")

    /**
     * debugMode is set to true on every call, before AdManager.initialize runs. The completion
     * callback is not invoked here; it is passed, wrapped in InitCallback, to
     * AdManager.initialize.
     */
    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: List<MediationConfiguration>
    ) {
        c_2.G("Custom Adapter init called", "");

        AdManager.debugMode = true;
        AdManager.initialize(context, InitCallback(initializationCompleteCallback, 1))
    }

    override fun loadAppOpenAd(
        configuration: MediationAppOpenAdConfiguration,
        callback: MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>
    ) {
        // serverParameter is nullable. The log line then prints null for both values, and the
        // request below falls back to defaults.
        val serverParameter = c_2.u(configuration.getServerParameters());

        c_2.H("load appopen ad called placement is ${serverParameter?.placementId} bidPrice is ${serverParameter?.yieldGroupBidPriceRange}");
        val appOpenRenderer = AppOpenAdRenderer(configuration, callback, serverParameter);

        // The listener is written to secondarySession.value before that value is taken as the
        // holder to register.
        val secondarySession = c_2.E(ObjectFactory.SECONDARY);

        // Each format passes a different number to AdCallbackDispatcher: 1 for app open, 2 banner,
        // 3 interstitial, 4 native, 5 rewarded and 0 rewarded interstitial.
        val appOpenCallback = AdCallbackDispatcher(
            appOpenRenderer,
            1
        );

        // App open is the only format that stores its renderer directly as the listener instead of
        // wrapping it in a forwarder.
        val appOpenReportingListener = appOpenRenderer;
        secondarySession.value.appOpenListener = appOpenReportingListener
        val listenersWrapper = secondarySession.value

        // A null serverParameter gives an empty placement id and a null bid range. The extras map
        // always starts empty.
        val request = AdRequest2(
            configuration.context,
            serverParameter?.placementId ?: "",
            mutableMapOf<String, String>(),
            serverParameter?.yieldGroupBidPriceRange
        );

        // The holder is registered before the job is launched. This put reads AdManager.controller
        // separately from the null check below, and the safe calls skip registration when the
        // controller or its adListeners is null.
        AdManager.controller?.adListeners?.put(request, listenersWrapper)

        val controller = AdManager.controller
        if (controller != null) {
            // launch starts a coroutine on the controller's scope and returns at once, so this
            // method finishes before loading does. The only direct use of callback in this method
            // is the failure branch.
            controller.launch {
                AdLoadJob(request, controller, appOpenCallback)
            }
        } else {
            // Fails synchronously, and no job is started.
            callback.onFailure(noControllerError())
        }
    }

    override fun loadBannerAd(
        configuration: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        val serverParameter = c_2.u(configuration.getServerParameters());
        c_2.H("load banner ad called placement is ${serverParameter?.placementId} bidPrice is ${serverParameter?.yieldGroupBidPriceRange}");
        val bannerentialAdRenderer = BannerAdRenderer(
            configuration,
            callback,
            serverParameter
        );
        val secondarySession = c_2.E(ObjectFactory.SECONDARY);
        val bannerAdCallBack = AdCallbackDispatcher(
            bannerentialAdRenderer,
            2
        );

        // Banner and native both use ReportingListener, with the numbers 0 and 1, and both store
        // it in bannerListener.
        val bannerReportingListener =
            ReportingListener(bannerentialAdRenderer, 0);
        secondarySession.value.bannerListener =
            bannerReportingListener;
        val listenersWrapper = secondarySession.value

        val adRequest = AdRequest2(
            configuration.context,
            serverParameter?.placementId ?: "",
            mutableMapOf<String, String>(),
            serverParameter?.yieldGroupBidPriceRange
        );
        AdManager.controller?.adListeners?.put(adRequest, listenersWrapper)

        val controller = AdManager.controller
        if (controller != null) {
            controller.launch {
                AdLoadJob(
                    adRequest,
                    controller,
                    bannerAdCallBack
                )
            }
        } else {
            callback.onFailure(noControllerError())
        }
    }

    override fun loadInterstitialAd(
        configuration: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    ) {
        val serverParameter = c_2.u(configuration.getServerParameters());
        c_2.H("load interstitial ad called placement is ${serverParameter?.placementId} bidPrice is ${serverParameter?.yieldGroupBidPriceRange}");
        val interstitialAdWrapper = InterstitialAdWrapper(
            configuration,
            callback,
            serverParameter
        );
        val secondarySession = c_2.E(ObjectFactory.SECONDARY);
        val interstitialAdCallback =
            AdCallbackDispatcher(
                interstitialAdWrapper,
                3
            );

        // Interstitial uses AdEventForwarder, a different listener type from banner and native,
        // and stores it in interstitialListener.
        val interstitialReportingListener =
            AdEventForwarder(interstitialAdWrapper, 0);
        secondarySession.value.interstitialListener =
            interstitialReportingListener;
        val listenersWrapper = secondarySession.value

        val adRequest = AdRequest2(
            configuration.context,
            serverParameter?.placementId ?: "",
            mutableMapOf<String, String>(),
            serverParameter?.yieldGroupBidPriceRange
        );
        AdManager.controller?.adListeners?.put(adRequest, listenersWrapper)

        val controller = AdManager.controller
        if (controller != null) {
            controller.launch {
                AdLoadJob(
                    adRequest,
                    controller,
                    interstitialAdCallback
                )
            }
        } else {
            callback.onFailure(noControllerError())
        }
    }

    override fun loadNativeAd(
        configuration: MediationNativeAdConfiguration,
        callback: MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>
    ) {
        val serverParameter = c_2.u(configuration.getServerParameters());
        // The native object here is a NativeAdRequest, used both as the dispatcher's target and as
        // the listener's target.
        c_2.H("load native ad called placement is ${serverParameter?.placementId} bidPrice is ${serverParameter?.yieldGroupBidPriceRange}");
        val nativeAdMapper = NativeAdRequest(
            configuration,
            callback,
            serverParameter
        );
        val secondarySession = c_2.E(ObjectFactory.SECONDARY);
        val nativeAdCallback = AdCallbackDispatcher(
            nativeAdMapper,
            4
        );

        val nativeReportingListener =
            ReportingListener(
                nativeAdMapper,
                1
            );
        secondarySession.value.bannerListener =
            nativeReportingListener;
        val listenersWrapper = secondarySession.value

        val adRequest = AdRequest2(
            configuration.context,
            serverParameter?.placementId ?: "",
            mutableMapOf<String, String>(),
            serverParameter?.yieldGroupBidPriceRange
        );
        AdManager.controller?.adListeners?.put(adRequest, listenersWrapper)

        val controller = AdManager.controller
        if (controller != null) {
            controller.launch {
                AdLoadJob(
                    adRequest,
                    controller,
                    nativeAdCallback
                )
            }
        } else {
            callback.onFailure(noControllerError())
        }
    }

    override fun loadRewardedAd(
        configuration: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        val serverParameter = c_2.u(configuration.getServerParameters());
        c_2.H("load rewarded ad called placement is ${serverParameter?.placementId} bidPrice is ${serverParameter?.yieldGroupBidPriceRange}");
        // Rewarded and rewarded interstitial share RewardedAdWrapper and RewardedAdEventForwarder
        // and both fill rewardedListener. This path passes 1 to the wrapper, 5 to the dispatcher
        // and 1 to the forwarder.
        val rewardedAdWrapper = RewardedAdWrapper(
            configuration,
            callback,
            serverParameter,
            1
        );
        val secondarySession = c_2.E(ObjectFactory.SECONDARY);
        val rewardedAdCallback = AdCallbackDispatcher(
            rewardedAdWrapper,
            5
        );

        val rewardedReportingListener =
            RewardedAdEventForwarder(rewardedAdWrapper, 1);
        secondarySession.value.rewardedListener =
            rewardedReportingListener;
        val listenersWrapper = secondarySession.value

        val adRequest = AdRequest2(
            configuration.context,
            serverParameter?.placementId ?: "",
            mutableMapOf<String, String>(),
            serverParameter?.yieldGroupBidPriceRange
        );
        AdManager.controller?.adListeners?.put(adRequest, listenersWrapper)

        val controller = AdManager.controller
        if (controller != null) {
            controller.launch {
                AdLoadJob(
                    adRequest,
                    controller,
                    rewardedAdCallback
                )
            }
        } else {
            callback.onFailure(noControllerError())
        }
    }

    override fun loadRewardedInterstitialAd(
        configuration: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        val serverParameter = c_2.u(configuration.getServerParameters());
        c_2.H("load rewarded inter ad called placement is ${serverParameter?.placementId} bidPrice is ${serverParameter?.yieldGroupBidPriceRange}");
        // Passing 0 to the wrapper, the dispatcher and the forwarder is what separates this path
        // from loadRewardedAd, since both take the same configuration and callback types.
        val rewardedAdWrapper = RewardedAdWrapper(
            configuration,
            callback,
            serverParameter,
            0
        );
        val secondarySession = c_2.E(ObjectFactory.SECONDARY);
        val rewardedAdCallback = AdCallbackDispatcher(
            rewardedAdWrapper,
            0
        );

        val rewardedReportingListener =
            RewardedAdEventForwarder(rewardedAdWrapper, 0);
        secondarySession.value.rewardedListener =
            rewardedReportingListener;
        val listenersWrapper = secondarySession.value

        val adRequest = AdRequest2(
            configuration.context,
            serverParameter?.placementId ?: "",
            mutableMapOf<String, String>(),
            serverParameter?.yieldGroupBidPriceRange
        );
        // Registration and launch follow the same order and null handling as the other formats, so
        // a missing controller again ends in an immediate onFailure.
        AdManager.controller?.adListeners?.put(adRequest, listenersWrapper)

        val controller = AdManager.controller
        if (controller != null) {
            controller.launch {
                AdLoadJob(
                    adRequest,
                    controller,
                    rewardedAdCallback
                )
            }
        } else {
            callback.onFailure(noControllerError())
        }
    }
}
