/*
 * Tells a mediation InitializationCompleteCallback that initialization succeeded and logs it; kind
 * only changes which logger and message text are used.
 */
package app.adapter

import com.bumptech.glide.c_2
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import ads.mediation2.Logger2

class InitCallback(val callback: InitializationCompleteCallback,
                   val kind: Int) {
    /**
     * Every kind calls onInitializationSucceeded before logging, and only kind 1 puts
     * adapterStatus into its message.
     */
    fun notifySucceeded(adapterStatus: List<*>) { when (kind) {
        0 -> { callback.onInitializationSucceeded(); Logger2.log("Dorvador sdk initialized") }
        1 -> { callback.onInitializationSucceeded(); c_2.H("Dorvador sdk initialized $adapterStatus") }
        2 -> { callback.onInitializationSucceeded(); Logger2.log("Dorvador sdk initialized") }
        else -> { callback.onInitializationSucceeded(); Logger2.log("DorvaDor sdk initialized") }
    } }
}
