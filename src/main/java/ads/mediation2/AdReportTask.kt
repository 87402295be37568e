package ads.mediation2

import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK

/**
 * Shared callback; [switchIndex] 0 reports an impression (the other kind is taken out, see below).
 * */
class AdReportTask(
    private val owner: Any,
    private val recorder: Any,
    private val unit: Any,
    private val adUnit: Any,
    private val adType: Any,
    private val switchIndex: Int
) : () -> Unit {
    override fun invoke() {
        when(switchIndex){
            0 ->{
                val host = owner as AdHost
                val loader = recorder as AdLoader2
                val request = unit as AdRequest2
                val type = adType as AdType
                if (host.sdk != SDK.APPLOVIN) {
                    AdLoader2.requestBackfill(loader, request)
                }
                val config = adUnit as AdConfiguration2
                AdLogger.logEvent(config.requestId,AdEventType.AD_IMPRESSION, type, config.placement.id, config.adUnitId, config.sdk)
            }
            // The other kind, kotlin-reflect's type resolution merged in by the shrinker, is taken
            // out of this build.
            else -> {}
        }

    }
}
