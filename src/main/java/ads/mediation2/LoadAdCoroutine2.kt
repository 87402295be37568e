package ads.mediation2

import android.content.Context
import app.db.AmzppConfigDao
import com.dorvador.sdk.mediation.SDK
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until the AmzppConfigDao callback resumes cont. The coroutine is cancellable while it
 * waits.
 */
suspend fun loadAd(format: AdFormatLoader, context: Context, adRequest: MediationConfiguration2, sdkName: SDK): Any? = suspendCancellableCoroutine { cont ->
    format.load(context, adRequest, AmzppConfigDao(sdkName, cont, adRequest, 6))
}
