/*
 * Moves delivery of a string flow onto a given scheduler: invoking it with a downstream collector
 * subscribes to the upstream flow and forwards each result from a task run on that scheduler.
 */
package com.renlarix.videoplayer.endcard

import com.renlarix.sdk.concurrency.Schedulers
import com.renlarix.sdk.concurrency.runOnScheduler
import com.renlarix.sdk.exception.Either
import com.renlarix.sdk.rx.Flow
import com.renlarix.sdk.rx.FlowCollector

/**
 * As a function of a collector, an instance can serve as the body that feeds a downstream
 * collector.
 */
internal class EndCardViewRenderAdRunOn(
    private val flow: Flow<String>,
    private val scheduler: Schedulers
) : (FlowCollector<String>) -> Unit {
    override fun invoke(thisFlow: FlowCollector<String>) {
        // Re-emits every upstream value to the downstream collector on the given scheduler
        flow.collect(object : FlowCollector<String> {
            // Errors (the Throwable side of Either) are forwarded unchanged too, so failures reach
            // downstream on the same scheduler.
            override fun emit(value: Either<Throwable, String>) {
                scheduler.runOnScheduler {
                    thisFlow.emit(value)
                }
            }
        })
    }
}
