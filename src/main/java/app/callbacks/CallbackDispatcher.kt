/*
 * Routes callbacks from three listener interfaces to the object passed as target, casting it to
 * the type each callback expects and, for paid events, to the type chosen by kind. A
 * consent-update failure completes a ConsentCallback and then turns off advertising ID use in
 * OpenWrap. A paid ad event reports GAM revenue to the loader's current wrapper and logs an
 * AD_ECPM event. AppLovin initialization only writes a log line. A target of the wrong type makes
 * the cast throw a ClassCastException.
 */
package app.callbacks

import android.util.Log

import ads.gam.AppOpenAdLoader
import ads.gam.InterstitialAdLoader2
import ads.mediation2.AdEventType
import ads.mediation2.AdLogger

import com.dorvador.sdk.mediation.SDK
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.pubmatic.sdk.common.OpenWrapSDK

import ads2.ConsentCallback

import events.EventParams

import pricing.AdPricing

/**
 * Shared callback implementing several listener interfaces; [kind] selects which behaviour
 * applies to [target].
 */
class CallbackDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) :
    ConsentInformation.OnConsentInfoUpdateFailureListener, AppLovinSdk.SdkInitializationListener, OnPaidEventListener {
    /**
     * Signals completion to the ConsentCallback despite the failure; a null or differently typed
     * target throws here, before the OpenWrap call can run.
     */
    override fun onConsentInfoUpdateFailure(formError: FormError) {
        (target as ConsentCallback).onComplete()
        OpenWrapSDK.allowAdvertisingId(false)
    }

    override fun onPaidEvent(adValue: AdValue) {
        // Kind 11 is InterstitialAdLoader2, and any other kind (12) AppOpenAdLoader.
        when (kind) {
            11 -> {
                with(target as InterstitialAdLoader2) {
                    // Revenue goes to the wrapper only when one is set, with valueMicros converted
                    // through AdPricing for GAM; the AD_ECPM log below runs either way.
                    loadedWrapper?.let {
                        it.onRevenue(
                            config.adUnitId,
                            AdPricing.toRevenue(adValue.valueMicros, SDK.GAM),
                            "GAM"
                        )
                    }
                    AdLogger.logEvent(
                        reqId = config.requestId,
                        eventType = AdEventType.AD_ECPM,
                        adType = adType,
                        id = config.placement.id,
                        adUnitId = config.adUnitId,
                        sdk = sdk,
                        adConfiguration = config,
                        params = EventParams().apply {
                            // Raw micros, currency and precision are logged as strings next to the
                            // converted revenue.
                            put("valueMicros", adValue.valueMicros.toString())
                            put("currencyCode", adValue.currencyCode)
                            put("precision", adValue.precisionType.toString())
                        }.build(),
                    )
                }
            }
            else -> {
                // Same reporting as the interstitial branch, against the app-open loader's wrapper
                // field.
                with(target as AppOpenAdLoader) {
                    wrapper?.let {
                        it.onRevenue(
                            config.adUnitId,
                            AdPricing.toRevenue(adValue.valueMicros, SDK.GAM),
                            "GAM"
                        )
                    }
                    AdLogger.logEvent(
                        reqId = config.requestId,
                        eventType = AdEventType.AD_ECPM,
                        adType = adType,
                        id = config.placement.id,
                        adUnitId = config.adUnitId,
                        sdk = sdk,
                        adConfiguration = config,
                        params = EventParams().apply {
                            put("valueMicros", adValue.valueMicros.toString())
                            put("currencyCode", adValue.currencyCode)
                            put("precision", adValue.precisionType.toString())
                        }.build(),
                    )
                }
            }
        }
    }

    override fun onSdkInitialized(config: AppLovinSdkConfiguration) {
        // Logs at error level; target is cast nullably, so a null target is printed instead of
        // throwing, but any other type still throws.
        Log.e("admob", "onCreate: ${target as AppLovinSdkInitializationConfiguration?} : $config")
    }
}
