@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package flow

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.ThrowingCollector
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.flow.invokeSafely

/**
 * Flow wrapper that runs a block once the upstream has finished.
 *
 * The block receives the upstream failure as its cause, or null when the upstream completed normally.
 */
class SafeFlowCollector<T>(
    val upstream: Flow<T>,
    val onError: suspend FlowCollector<T>.(Throwable?) -> Unit
) : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>) {
        try {
            upstream.collect(collector)
        } catch (throwable: Throwable) {
            // On upstream failure the block gets a collector that throws on any emit, so it can
            // only react; the original exception is rethrown afterwards.
            ThrowingCollector(throwable).invokeSafely(onError, throwable)
            throw throwable
        }
        // After normal completion the block may emit, so the downstream collector is wrapped to
        // enforce the flow's context rules for those emissions.
        val safeCollector = SafeCollector(collector, coroutineContext)
        try {
            onError(safeCollector, null)
        } finally {
            // Runs even if the block throws, so the wrapper's intercepted continuation is always
            // released.
            safeCollector.releaseIntercepted()
        }
    }
}
