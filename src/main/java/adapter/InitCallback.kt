package adapter

import android.content.Context
import startup.SdkInitListener
import ads.mediation2.MediationConfiguration2
import com.vungle.ads.InitializationListener
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError

/**
 * Vungle SDK initialization callback.
 *
 * Called when the SDK initialization completes or fails.
 *
 * @property callback The callback to notify
 * @property adapter The adapter instance
 * @property context Context passed to initialization
 * @property config The mediation configuration
 */
internal class InitCallback(
    val callback: SdkInitListener,
    val adapter: VungleAdapter,
    val context: Context,
    val config: MediationConfiguration2,
) : InitializationListener {

    override fun onError(vungleError: VungleError) {
        callback.onInitFailed(vungleError.errorMessage)
    }

    /**
     * Once init succeeds, the bid token is fetched and LiftoffRequests is set up. Until then
     * bidToken stays null, so every load skips header bidding.
     */
    override fun onSuccess() {
        callback.onInitialized()
        VungleAds.setIntegrationName(VungleAds.WrapperFramework.vunglehbs, "54.0.0")
        adapter.setBidToken(VungleAds.getBiddingToken(context))
        // This must run before any createAdRequest call, because its lateinit fields throw if read
        // unset.
        LiftoffRequests.initialize(context.applicationContext, config.id)
    }
}
