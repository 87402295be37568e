package ads.banner

import ads.gam.UnifiedAdLoader
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdEvent2
import ads.mediation2.BannerAdHandle
import android.view.View
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK

/**
 * The banner view that a unified GAM load returned. Its clicks, impressions and revenue reach the
 * unified ad's listener, so setting a listener here sets that one.
 */
class BannerAdWrapper(
    private val owner: UnifiedAdLoader,
    private val config: AdConfiguration2,
    override val view: View?
) : BannerAdHandle {
    override val adType = AdType.BANNER
    override val sdk = SDK.GAM
    override val timeoutMillis get() = config.ttl
    override val ecpm get() = owner.ecpm

    override fun setListener(listener: AdEvent2) {
        owner.callback = listener
    }
}
