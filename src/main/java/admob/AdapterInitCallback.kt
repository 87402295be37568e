/*
 * Logs the initialization state name of every adapter status it is invoked with, ignoring the
 * adapter name.
 */
package admob

import com.google.android.gms.ads.initialization.AdapterStatus
import ads.mediation2.Logger2

object AdapterInitCallback : (String, AdapterStatus) -> Unit {
    override fun invoke(
        p1: String,
        p2: AdapterStatus
    ) {
        Logger2.log(p2.initializationState.name)
    }
}
