package ads.mediation2

import android.content.Context
import startup.SdkInitListener
import com.dorvador.sdk.mediation.SDK
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until the SdkInitListener resumes cont with the network's status. The coroutine is cancellable while it
 * waits.
 */
suspend fun loadAd(format: AdFormatLoader, context: Context, adRequest: MediationConfiguration2, sdkName: SDK): Any = suspendCancellableCoroutine { cont ->
    format.initialize(context, adRequest, SdkInitListener(sdkName, cont))
}
