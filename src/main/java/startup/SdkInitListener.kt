package startup

import ads.mediation2.AdapterStatus2
import com.dorvador.sdk.mediation.SDK
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Hears one network's initialisation and resumes the waiting init with its AdapterStatus2.
 */
class SdkInitListener(
    private val sdk: SDK,
    private val continuation: CancellableContinuation<Any>,
) {
    fun onInitialized() = report(true)

    fun onInitFailed(message: String?) = report(false)

    private fun report(status: Boolean) {
        // A network that reports twice resumes the init once.
        if (continuation.isActive) continuation.resume(AdapterStatus2(sdk.name, status))
    }
}
