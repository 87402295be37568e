package app.ads

import app.db.AmzppConfigDao
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.facebook.ads.AudienceNetworkAds

/**
 * A unified adapter for SDK initialization callbacks.
 *
 * This class acts as a bridge to provide a single, consistent interface
 * for different ad network initialization listeners. It maps the specific
 * success and failure signals from each network's SDK to a common pair of
 * callbacks defined in [AmzppConfigDao].
 */
class SdkInitCallbackAdapter(
    private val callback: AmzppConfigDao
) : AudienceNetworkAds.InitListener, AppLovinSdk.SdkInitializationListener {

    /**
     * Handles the initialization result from the Facebook Audience Network SDK.
     */
    override fun onInitialized(p0: AudienceNetworkAds.InitResult) {
        // Audience Network reports both outcomes through this one callback, and only a failed
        // result passes its message on to onFailure.
        when (p0.isSuccess) {
            true -> callback.onSuccess()
            else -> callback.onFailure(p0.message)
        }
    }

    /**
     * Handles the successful initialization from the AppLovin SDK.
     */
    override fun onSdkInitialized(p0: AppLovinSdkConfiguration?) {
        // This listener has no failure path, so every call counts as success, even when the
        // configuration is null.
        callback.onSuccess()
    }
}
