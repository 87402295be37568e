package com.ogury.ad.async.utils

import com.ogury.ad.async.Scheduler

/**
 *  Implementation of the [Scheduler] that will run the provided
 *  action immediately in the same thread.
 */
class ImmediateScheduler : Scheduler {

    /**
     * Runs the action synchronously on the caller's thread, so anything it throws reaches the
     * caller.
     */
    override fun scheduleJob(runnable: Runnable) {
        runnable.run()
    }

}
