package support

import ads.mediation2.AdConfiguration2
import com.google.android.gms.ads.admanager.AdManagerAdRequest

/** The Ad Manager request of a load, with the request's targeting as custom targeting. */
object AdRequestFactory {
    fun createAdRequest(config: AdConfiguration2, targeting: Map<*, *>?): AdManagerAdRequest {
        val builder = AdManagerAdRequest.Builder()
        targeting?.forEach { (key, value) -> if (key != null && value != null) builder.addCustomTargeting(key.toString(), value.toString()) }
        return builder.build()
    }
}
