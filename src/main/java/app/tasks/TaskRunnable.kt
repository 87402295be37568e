/*
 * Dispatches on taskId to one of three repeating ticks: a stopwatch display refresh about every
 * 100 ms, a timer-service monitor log every 10 s, and a workout countdown that reposts itself
 * until the current stage's deadline passes. Each branch reposts this same runnable on its
 * target's handler, so a loop lasts only while its branch keeps posting. The workout branch reads
 * and updates deadlineMillis, remainingSeconds, stageIndex and lastSpokenCountdown on
 * WorkoutForegroundService.
 */
package app.tasks

import android.os.SystemClock
import android.util.Log
import android.view.WindowManager
import com.braretia.stopwatch.StopWatchActivity
import com.braretia.stopwatch.timer.UpdateTimerService
import com.braretia.stopwatch.workout.WorkoutForegroundService
import app.stopwatch.state.StopwatchPrefs
import workout.LifecycleHandler
import time.ElapsedDuration
import kotlin.math.max
import kotlin.math.min

/*
 * Runs one of several posted tasks on the given target; taskId selects which.
 */
class TaskRunnable(val target: Any, val taskId: Int) : Runnable {
    override fun run() {
        when (taskId) {
            9 -> {
                val f = target as StopWatchActivity
                // If refreshDisplay returns false, the stopwatch stops without a repost.
                // Keep-screen-on is cleared only when the preference is "running".
                if (!f.refreshDisplay(true)) {
                    f.isUpdating = false
                    f.updateButtons(false)
                    if ("running" == StopwatchPrefs.getKeepAwake(f)) {
                        f.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    }
                    return
                }
                // Reposts only while isUpdating is still set, so clearing it elsewhere ends the
                // loop after the current refresh.
                if (f.isUpdating) {
                    f.handler.postDelayed(this, 100)
                }
            }

            10 -> {
                val currentTime = SystemClock.elapsedRealtime()
                val f = target as UpdateTimerService
                val sinceUpdate = ElapsedDuration(currentTime - f.lastUpdateTime)
                // Because startTime is reset after each run, sinceCheck measures the gap since the
                // previous monitor tick, normally about 10 s.
                val sinceCheck = ElapsedDuration(currentTime - f.startTime)
                Log.i(
                    "UpdateTimerService",
                    "MONITOR Time Since Update: $sinceUpdate Time Since Check $sinceCheck"
                )
                f.callbackHandler.postDelayed(this, 10000L)
                f.startTime = SystemClock.elapsedRealtime()
            }

            else -> {
                val f = target as WorkoutForegroundService
                // Returns without reposting, so an unstarted, paused or finished workout stops
                // ticking until something posts it again.
                if (!f.started || f.paused || f.done) return
                val now = SystemClock.elapsedRealtime()
                val rem = f.deadlineMillis - now
                // Rounds the remaining ms up to whole seconds: rem 4001 gives 5, rem 4000 gives 4,
                // rem 1 gives 1, and any negative rem ends up as 0.
                val remainingSecondsNew = max(0L, (rem + 999) / 1000)
                val stages = f.stages
                // Speech and notification updates happen only when the whole second changes, not
                // on every tick.
                if (remainingSecondsNew != f.remainingSeconds) {
                    f.remainingSeconds = remainingSecondsNew
                    if (f.voiceMode == 0 && f.ttsReady && !f.paused && !f.done && f.stageIndex in stages.indices) {
                        // The countdown starts at 5, or at the stage duration if that is shorter:
                        // a 3 s stage speaks 3, 2, 1, and a negative duration gives cap 0 and an
                        // empty range.
                        val cap = min(5L, max(0L, (stages[f.stageIndex] as LifecycleHandler).durationSeconds))
                        if (f.remainingSeconds in cap downTo 1) {
                            val s = f.remainingSeconds.toInt()
                            // Keeps each number from being spoken twice within a stage.
                            if (s != f.lastSpokenCountdown) {
                                f.lastSpokenCountdown = s
                                f.speak(s.toString(), false)
                            }
                        }
                    }
                    f.updateNotification()
                }
                val h2 = f.handler
                if (rem <= 0) {
                    if (!f.done) {
                        // Moves to the next stage with a fresh deadline; on the last stage the
                        // workout finishes instead.
                        if (f.stageIndex < stages.size - 1) {
                            f.stageIndex++
                            f.lastSpokenCountdown = Int.MIN_VALUE
                            val next = stages[f.stageIndex] as LifecycleHandler
                            f.remainingSeconds = next.durationSeconds
                            f.deadlineMillis = SystemClock.elapsedRealtime() + f.remainingSeconds * 1000L
                            if (f.voiceMode == 0) {
                                // Types 2 and 3 have their own labels; any other type is announced
                                // as Preparation.
                                val label = when (next.type) {
                                    2 -> "Work"
                                    3 -> "Rest"
                                    else -> "Preparation"
                                }
                                f.speak(label, true)
                            }
                            f.updateNotification()
                            // Drops any queued tickRunnable before posting it right away, so the
                            // new stage starts ticking without a second queued copy.
                            h2.removeCallbacks(f.tickRunnable)
                            h2.post(f.tickRunnable)
                        } else {
                            f.finishWorkout()
                        }
                    }
                } else {
                    // Waits until the next whole-second boundary of rem, capped at 250 ms: rem
                    // 2600 gives 600 and then 250, rem 3000 gives 1000 and then 250, and rem 180
                    // gives 180.
                    val nextDelay = (rem % 1000L).let { if (it == 0L) 1000L else it }
                    h2.postDelayed(this, min(250L, nextDelay))
                }
            }
        }
    }

}
