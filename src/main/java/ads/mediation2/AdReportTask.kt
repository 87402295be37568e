package ads.mediation2

import app.db.AmzppConfigDao
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK

/**
 * Shared callback; [switchIndex] 0 reports an impression, any other value resolves a type with copied attributes.
 * */
class AdReportTask(
    //case 0 ---> (AdHost, AdLoader2, AdRequest2, AdConfiguration2, AdType)
    private val owner: Any,
    private val recorder: Any,
    private val unit: Any,
    private val adUnit: Any,
    private val adType: Any,
    private val switchIndex: Int
) : Function0<Any?> {
    /**
     * The casts are tied to switchIndex; a mismatched argument throws ClassCastException.
     */
    override fun invoke(): Any? {
        return when(switchIndex){
            0 ->{
                val host = owner as AdHost
                val loader = recorder as AdLoader2
                val request = unit as AdRequest2
                val type = adType as AdType
                // Backfill is skipped for APPLOVIN, as in ImpressionTask.
                if (host.sdk != SDK.APPLOVIN) {
                    AdLoader2.requestBackfill(loader, request)
                }
                val config = adUnit as AdConfiguration2
                AdLogger.logEvent(config.requestId,AdEventType.AD_IMPRESSION, type, config.placement.id, config.adUnitId, config.sdk)
                // Case 0 returns Unit; the other branch returns whatever resolver.s returns.
                Unit
            }
            else -> {
                val resolver = (owner as AmzppConfigDao).target as q1.c_2
                val source = (adUnit as zb.m0_2).b()
                // baseType is null when b() returns null, and that null is passed into the first
                // copy.
                val baseType = source?.f()
                // Copy the attributes twice: first with the base type, then with the flag taken from adType
                val attributes = ya.a_2.a(ya.a_2.a(unit as ya.a_2, null, false, null, baseType, 31), null, (adType as qa.q_2).d(), null,
                        null, 59)
                resolver.s(recorder as ka.t0_2, attributes)
            }
        }

    }
}
