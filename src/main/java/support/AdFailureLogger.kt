package support

import ads.mediation2.AdError2
import ads.mediation2.AdLoadCallback
import ads.mediation2.Logger2

/**
 * Reports a load or show failure to its callback and the debug log.
 */
object AdFailureLogger {
    fun reportFailure(code: Int, message: String, callback: AdLoadCallback) {
        Logger2.log("ad failed with code $code: $message")
        callback.onFailure(AdError2(code, message))
    }
}
