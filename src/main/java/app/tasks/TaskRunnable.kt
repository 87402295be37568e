package app.tasks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import reporting.HashKt
import ads.adapter.AdsLoaderProvider
import ads.adapter.VideoBannerAd
import com.bumptech.glide.m_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.spiddekauga.android.ui.showcase.MaterialShowcaseView
import com.braretia.stopwatch.StopWatchActivity
import com.braretia.stopwatch.timer.UpdateTimerService
import com.braretia.stopwatch.workout.WorkoutForegroundService
import app.db.ServiceHelper
import app.stopwatch.state.StopwatchPrefs
import ui.workout.WorkoutStage
import java.lang.ref.ReferenceQueue
import refs.ReferenceCleanup
import time.ElapsedDuration
import logging.IgniteLog
import events.ErrorReporter
import events.EventType
import events.ErrorCode
import callbacks.ResultHandler
import listeners.ResultListener
import sheet.SettlingTracker
import anim.Animation
import anim.Animations
import scheduling.ScheduledCallback
import kotlin.math.max
import kotlin.math.min

/*
 * Runs one of several posted tasks on the given target; taskId selects which.
 */
class TaskRunnable(val target: Any, val taskId: Int) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> {
                val binder = target as IgniteBinder
                synchronized(binder.lock) {
                    val bindIntent = Intent()
                    bindIntent.setClassName(binder.packageName, "com.digitalturbine.ignite.cl.IgniteRemoteService")
                    binder.context?.let { ctx ->
                        try {
                            ctx.bindService(bindIntent, binder, Context.BIND_AUTO_CREATE)
                        } catch (throwable: Throwable) {
                            IgniteLog.instance.logger?.e("Failed to bind IgniteRemoteService", throwable)
                            // A failure whose message mentions "Too many bind requests" is only
                            // logged. A null message is still reported.
                            if (throwable.message == null || !throwable.message!!.contains("Too many bind requests")) {
                                ErrorReporter.report(
                                    EventType.ONE_DT_GENERAL_ERROR,
                                    HashKt.errorOf(throwable, ErrorCode.IGNITE_SERVICE_UNAVAILABLE)
                                )
                            }
                        }
                    }
                }
            }

            1 -> {
                val v = target as VideoBannerAd
                val pos = v.player?.currentPosition ?: 0L
                val delta = pos - v.elapsed
                // Reloads only when the position has advanced at least 3000 ms since the last
                // reload, and the player is not user-paused, not playing and has no resume
                // pending.
                if (!v.userPaused && !v.playing && (!v.resumePending) && delta >= 3000L) {
                    v.elapsed = pos
                    v.player?.let { exo ->
                        val resumeAt = exo.currentPosition
                        v.resumePending = true
                        if (v.adPlaying) v.player?.pause()
                        // Appending the current time in milliseconds makes each ad tag URL differ
                        // between requests.
                        val vastUri = Uri.parse(v.buildAdTagUrl() + System.currentTimeMillis())
                        val contentUri = v.config.contentUrl?.let(Uri::parse)
                            ?: Uri.parse("https://storage.googleapis.com/dorvador-unity-bridge-docs/dorvador_promotion.mp4")
                        val mediaItem = MediaItem.Builder()
                            .setUri(contentUri)
                            .setAdsConfiguration(MediaItem.AdsConfiguration.Builder(vastUri).build())
                            .build()
                        val msFactory = DefaultMediaSourceFactory(DefaultDataSource.Factory(v.context))
                            .setLocalAdInsertionComponents(
                                AdsLoaderProvider(v, 1),
                                v.playerView!!
                            )
                        exo.setMediaSource(msFactory.createMediaSource(mediaItem))
                        exo.playWhenReady = true
                        exo.prepare()
                        exo.seekTo(resumeAt)
                        v.adsLoader?.setPlayer(v.player)
                    }
                }
                // Reposts every 500 ms whether or not a reload happened. The chain stops only when
                // loadHandler is null.
                v.loadHandler?.postDelayed(this, 500L)
            }

            2 -> {
                val f = target as ServiceHelper
                // The loop has no exit. Each enqueued reference must be a ReferenceCleanup or the
                // cast throws. An interrupt re-sets the thread's interrupt flag and the loop
                // continues.
                while (true) {
                    try {
                        f.removeStaleEntry((f.cache as ReferenceQueue<*>).remove() as ReferenceCleanup)
                    } catch (ex: InterruptedException) {
                        Thread.currentThread().interrupt()
                    }
                }
            }

            3 -> {
                val f = target as m_2
                f.d.j(f)
            }

            4 -> {
                val view: View = (target as TextInputLayout).d.g_2
                view.apply {
                    performClick()
                    jumpDrawablesToCurrentState()
                }
            }

            5 -> (target as ResultHandler).handle(null)

            6 -> (target as ResultListener).onResult(null)

            7 -> {
                val f = target as SettlingTracker
                // The posted flag is cleared on every run, before either branch is taken.
                f.posted = false
                val vdh: ViewDragHelper? = (f.behavior as BottomSheetBehavior<*>).N
                if (vdh != null && vdh.h()) {
                    f.settleTo(f.targetState)
                } else if ((f.behavior as BottomSheetBehavior<*>).M == BottomSheetBehavior.STATE_SETTLING) {
                    (f.behavior as BottomSheetBehavior<*>).J(f.targetState)
                }
            }

            8 -> {
                val f = target as MaterialShowcaseView
                (f.E.window.decorView as ViewGroup).addView(f)
                // Views with empty text are hidden. A null view is left alone.
                if (f.l != null && f.l?.text == "")
                    f.l?.visibility = View.GONE
                if (f.m != null && f.m?.text == "")
                    f.m?.visibility = View.GONE
                if (f.n != null && f.n?.text == "")
                    f.n?.visibility = View.GONE
                val lp = f.layoutParams as FrameLayout.LayoutParams?
                if (lp != null) {
                    // Real display height minus usable height. For example, a real height of 2400
                    // and a usable height of 2280 give a bottom margin of 120. The margin is 0
                    // when they are equal.
                    val offBottom = run {
                        val displaySize = DisplayMetrics()
                        (f.context as Activity).windowManager.defaultDisplay.getMetrics(displaySize)
                        val viewableRealHeight = displaySize.heightPixels
                        (f.context as Activity).windowManager.defaultDisplay.getRealMetrics(displaySize)
                        val d = displaySize.heightPixels
                        if (d > viewableRealHeight) d - viewableRealHeight else 0
                    }
                    val offRight = run {
                        val displaySize = DisplayMetrics()
                        (f.context as Activity).windowManager.defaultDisplay.getMetrics(displaySize)
                        val viewableRealWidth = displaySize.widthPixels
                        (f.context as Activity).windowManager.defaultDisplay.getRealMetrics(displaySize)
                        val d = displaySize.widthPixels
                        if (d > viewableRealWidth) d - viewableRealWidth else 0
                    }
                    // Margins are assigned only when they differ, and layoutParams is set again so
                    // the new margins apply.
                    if (lp.bottomMargin != offBottom) lp.bottomMargin = offBottom
                    if (lp.rightMargin != offRight) lp.rightMargin = offRight
                    f.layoutParams = lp
                }
                f.s = true
                f.visibility = View.VISIBLE
                f.F = 1
                if (f.h_2 != null) f.A = Animation(0, Animations.FADE_IN, 3)
            }

            9 -> {
                val f = target as StopWatchActivity
                // If updateDisplay returns false, the stopwatch stops without a repost.
                // Keep-screen-on is cleared only when the preference is "running".
                if (!f.updateDisplay(true)) {
                    f.running = false
                    f.updateLapButtons(false)
                    if ("running" == StopwatchPrefs.getKeepAwake(f)) {
                        f.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    }
                    return
                }
                // Refreshes every 100 ms only while running.
                if (f.running) {
                    f.handler.postDelayed(this, 100)
                }
            }

            10 -> {
                val currentTime = SystemClock.elapsedRealtime()
                val f = target as UpdateTimerService
                val sinceUpdate = ElapsedDuration(currentTime - f.lastUpdateTime)
                val sinceCheck = ElapsedDuration(currentTime - f.startTime)
                Log.i(
                    "UpdateTimerService",
                    "MONITOR Time Since Update: $sinceUpdate Time Since Check $sinceCheck"
                )
                // Reposts before startTime is reset, so sinceCheck measures the gap between
                // monitor runs, about 10000 ms.
                f.callbackHandler.postDelayed(this, 10000L)
                f.startTime = SystemClock.elapsedRealtime()
            }

            11 -> {
                val f = target as ScheduledCallback
                f.callback.dispatch()
                return
            }

            else -> {
                val f = target as WorkoutForegroundService
                // Returning without a repost ends the tick chain while the workout is not started,
                // paused or done.
                if (!f.started || f.paused || f.done) return
                val now = SystemClock.elapsedRealtime()
                val rem = f.deadlineMillis - now
                // Rounds up to whole seconds, so 0 appears only once the deadline has passed. For
                // example, rem 1001 ms gives 2, rem 1000 gives 1, and rem -5 is clamped to 0.
                val remainingSecondsNew = max(0L, (rem + 999) / 1000)
                val stages = f.stages
                if (remainingSecondsNew != f.remainingSeconds) {
                    f.remainingSeconds = remainingSecondsNew
                    if (f.voiceMode == 0 && f.ttsReady && !f.paused && !f.done && f.stageIndex in stages.indices) {
                        // The countdown is spoken for at most the last 5 seconds, or fewer if the
                        // stage is shorter. A stage length of 0 or less speaks nothing.
                        val cap = min(5L, max(0L, (stages[f.stageIndex] as WorkoutStage).seconds))
                        if (f.remainingSeconds in cap downTo 1) {
                            val s = f.remainingSeconds.toInt()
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
                        if (f.stageIndex < stages.size - 1) {
                            // Resetting the spoken countdown lets the new stage speak numbers that
                            // match the last ones spoken.
                            f.stageIndex++
                            f.lastSpokenCountdown = Int.MIN_VALUE
                            val next = stages[f.stageIndex] as WorkoutStage
                            f.remainingSeconds = next.seconds
                            // The deadline restarts from now, so any overshoot past the old
                            // deadline is not taken from the next stage.
                            f.deadlineMillis = SystemClock.elapsedRealtime() + f.remainingSeconds * 1000L
                            if (f.voiceMode == 0) {
                                val label = when (next.type) {
                                    2 -> "Work"
                                    3 -> "Rest"
                                    else -> "Preparation"
                                }
                                f.speak(label, true)
                            }
                            f.updateNotification()
                            // Pending posts of tickRunnable are removed first, so it is queued
                            // only once.
                            h2.removeCallbacks(f.tickRunnable)
                            h2.post(f.tickRunnable)
                        } else {
                            f.finishWorkout()
                        }
                    }
                } else {
                    // Waits for the next whole-second boundary, capped at 250 ms. For example, rem
                    // 2300 gives 300 and the tick is posted after 250. An exact multiple of 1000
                    // counts as a full second before the cap.
                    val nextDelay = (rem % 1000L).let { if (it == 0L) 1000L else it }
                    h2.postDelayed(this, min(250L, nextDelay))
                }
            }
        }
    }

}
