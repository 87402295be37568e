/*
 * Runs one job, chosen by kind, while holding a coroutine mutex, so jobs that share that mutex run
 * one at a time; target and input are cast to the kind's types before locking.
 */
package app.dorvador.tasks

import app.analytics.BatchSender
import app.analytics.EventRecorder
import com.dorvador.sdk.mediation.analytics.Event
import kotlinx.coroutines.sync.withLock
import ads.mediation2.AdLoader2
import ads.mediation2.AdRequest2

/**
 * Runs its work while holding the owner's mutex:
 * kind 0 sends events, kind 1 posts a non-empty response, kind 2 requests a backfill ad.
 */
class EventSubmitCoroutine(
    private val target: Any,
    private val input: Any,
    private val kind: Int
) {
    /**
     * Fixes kind to 2, which selects the backfill branch.
     */
    constructor(loader: AdLoader2, request: AdRequest2) : this(loader, request, 2)

    suspend fun run() {
        when (kind) {
            0 -> {
                val mgr = target as BatchSender
                val list = (input as Array<Event>).toList()
                // runCatching swallows any send failure, so run returns normally.
                mgr.getMutex().withLock {
                    runCatching { ApiCallCoroutine(list, 0).run() }
                }
            }
            1 -> {
                val mgr = target as BatchSender
                val response = input as String
                mgr.getMutex().withLock {
                    // Empty responses are not posted.
                    if (response.length > 0)
                        EventRecorder.instance.postEvent(response)
                }
            }
            else -> {
                val loader = target as AdLoader2
                val req = input as AdRequest2
                // Every kind other than 0 and 1 takes the loader's preload mutex instead of the
                // sender's.
                loader.getPreloadLazy().value.withLock {
                    loader.requestBackfillAd(req)
                }
            }
        }
    }
}
