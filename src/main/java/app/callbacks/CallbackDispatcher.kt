package app.callbacks

import android.util.Log

import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.pubmatic.sdk.common.OpenWrapSDK

import ads2.ConsentCallback

/**
 * Shared callback implementing several listener interfaces; [kind] selects which behaviour
 * applies to [target].
 */
class CallbackDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) :
    ConsentInformation.OnConsentInfoUpdateFailureListener, AppLovinSdk.SdkInitializationListener {
    /**
     * A consent update failure still completes the callback, and advertising ID use is then turned
     * off for OpenWrap.
     */
    override fun onConsentInfoUpdateFailure(formError: FormError) {
        (target as ConsentCallback).onComplete()
        OpenWrapSDK.allowAdvertisingId(false)
    }

    override fun onSdkInitialized(config: AppLovinSdkConfiguration) {
        // Initialization only produces a log line at error level; nothing else depends on it here.
        Log.e("admob", "onCreate: ${target as AppLovinSdkInitializationConfiguration?} : $config")
    }
}
