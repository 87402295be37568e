package com.inmobi.media

/**
 * Runs when loadWithRetry succeeds: logs it and notifies the loader.
 */
class LoadRetrySuccessAction(private val owner: K1) : () -> Unit {
    /**
     * Logging is skipped when j is null; b() still runs.
     */
    override fun invoke() {
        owner.j?.a(owner.TAG, "loadWithRetry success")
        owner.b()
    }
}
