/*
 * Runs the main screen of a stopwatch, countdown timer and workout timer: it builds the views in
 * onCreate, switches between the three modes from a bottom navigation bar, and copies the shared
 * StopWatchState into animated digit switchers, lap rows and countdown cards. Button taps and
 * volume keys go through toggleStartStop and lapOrReset. These change StopWatchState, log
 * analytics and then call refreshDisplay and updateButtons to redraw. While the watch runs,
 * startUpdating keeps a runnable going on the main-looper handler; onStop clears that flag and
 * saves state through StopwatchPrefs, and onCreate restores it. Static helpers in the companion
 * handle alarms, notifications, services and formatting from any Context, while banner ads,
 * interstitials, remote config and purchase checks are wired in around these steps and skipped at
 * several points when isPremium is set.
 */
package com.braretia.stopwatch

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TableLayout
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider

import com.google.android.exoplayer2.s1_2
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.revenuecat.purchases.Purchases
import com.safedk.android.utils.Logger
import com.braretia.stopwatch.timer.TimerService
import com.braretia.stopwatch.timer.UpdateTimerService
import com.braretia.stopwatch.ui.ArcView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.Vector

import kotlin.math.max
import kotlin.math.min

import workout.WorkoutViewModel

import app.stopwatch.ui.DigitViewFactory
import app.stopwatch.ui.ColorScheme
import app.stopwatch.ui.TimeDisplay
import app.stopwatch.ui.CountdownPicker
import app.stopwatch.ui.AnimatedText
import app.stopwatch.ui.StopWatchClickListener
import app.stopwatch.ui.PurchaseResultConsumer
import app.stopwatch.ui.ProStatusCallback
import app.stopwatch.ui.PremiumPaywallCallback
import app.stopwatch.ui.StopWatchRunnable
import app.stopwatch.ui.ModeChangeConsumer
import app.stopwatch.ui.ResetOnClickListener
import app.stopwatch.ui.ResetOnLongClickListener
import app.stopwatch.ui.WindowInsetsPaddingListener

import ads2.AdController

import adrequests.AdRequestFactory

import config.RemoteConfigHelper

import ads.aps.view.AdWebUtils

import analytics.AnalyticsHelper

import webmessage.StopWatchState

import app.tasks.TaskRunnable

import modes.ModeIndex

import callbacks.RemoteConfigCompleteListener

import switches.PrepTimeSwitchListener

import app.stopwatch.state.ElapsedHolder
import app.stopwatch.state.StopwatchState
import app.stopwatch.state.Lap
import app.stopwatch.state.StopwatchPrefs
import app.paywall.PaywallDialogHelper
import app.rating.RatingHelper

import util.OrientationHelper
import util.PermissionOnboarding

/**
 * Abstract base class with two hooks for subclasses. prepareWindow is called in onCreate after the
 * theme is set and before the layout is inflated. openBigActivity is called from the goBig menu
 * item with the workout view model's selected mode. The class also listens to the "StopWatch"
 * preferences: the listener is registered late in onCreate and removed in onDestroy, so settings
 * such as colour scheme or volume control take effect while the screen is open. onCreate checks
 * whether the instance is a BigStopWatchActivity to pick the full-screen digit layout.
 */
abstract class StopWatchActivity : AppCompatActivity(),
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Assigned only near the end of onCreate. Any code that reads it earlier in onCreate, such as
     * toggleStartStop, lapOrReset, showInterstitial or applyPremium, would throw because the
     * lateinit is still unset.
     */
    lateinit var sharedPreferences: SharedPreferences
    /**
     * Main-looper handler shared by the update, idle, scheduled and first-run runnables, so they
     * run on the UI thread and can be removed by reference in startUpdating and onPause.
     */
    @JvmField val handler: Handler = Handler(Looper.getMainLooper())
    @JvmField var adController: AdController? = null
    var remoteConfigHelper: RemoteConfigHelper? = null
    var feedbackHelper: AdWebUtils? = null
    var adRequestFactory: AdRequestFactory? = null
    /**
     * Read from preferences in onCreate and kept current by onSharedPreferenceChanged; when true,
     * stopping the stopwatch records one last lap at the stop time.
     */
    var addLapOnStop = false
    /**
     * Read in onCreate and refreshed by onSharedPreferenceChanged; when true, onKeyDown turns the
     * volume keys into lap/reset and start/stop, in stopwatch mode only.
     */
    var volumeControl = false
    @JvmField var splitCard: CardView? = null
    var startCard: CardView? = null
    @JvmField var timerTable: TableLayout? = null
    var hoursDigit: AnimatedText? = null
    var minutesTensDigit: AnimatedText? = null
    var minutesDigit: AnimatedText? = null
    var secondsTensDigit: AnimatedText? = null
    var secondsDigit: AnimatedText? = null
    var tenthsDigit: AnimatedText? = null
    /**
     * Guard for startUpdating so only one update loop is posted at a time; it is cleared when the
     * watch stops and in onStop, so a later start can post the loop again.
     */
    @JvmField var isUpdating = false
    /**
     * When true, refreshDisplay leaves the digits untouched but still reports whether the watch is
     * running.
     */
    @JvmField var isDisplayFrozen = false
    /**
     * Replaced in onCreate by the localised R.string.lap text; it prefixes each lap row's number
     * in addLapView.
     */
    var lapLabel = "Lap"
    /**
     * Set in onCreate when the signature check matches, or later by applyPremium. It suppresses
     * banner refresh, pause and resume, and hides the premium menu item.
     */
    @JvmField var isPremium = false
    /**
     * Set by a stop and cleared by resetTimer, so the next start is logged as Resume after a pause
     * and as Start after a reset.
     */
    var wasStopped = false
    /**
     * Stays -1 unless onCreate runs on the cohort day, when it takes the stored experiment number
     * or a newly drawn one.
     */
    @JvmField var randomNumber = -1
    /**
     * Last orientation seen, so onConfigurationChanged refreshes the banner only when the
     * orientation really changes.
     */
    var lastOrientation = 0

    /**
     * Registered in onCreate for the STOP_TIMER broadcast and unregistered in onDestroy.
     */
    val stopTimerReceiver = s1_2(this, 3)

    var isClosing = false
    @JvmField var paywallDialog = PaywallDialogHelper()
    @JvmField var ratingHelper: RatingHelper? = null
    @JvmField var overlayView: View? = null
    @JvmField var interstitialBlocked = false
    @JvmField var isAdShowing = false

    /**
     * Removed from the handler in onPause so it cannot run while the activity is paused.
     */
    val scheduledRunnable = StopWatchRunnable(this, 3)

    /**
     * These four fields are loaded in onCreate before the digits are built. createDigit gives each
     * AnimatedText the push-up pair as in and out animations and the push-down pair as backIn and
     * backOut.
     */
    var pushUpIn: Animation? = null
    var pushUpOut: Animation? = null
    var pushDownIn: Animation? = null
    var pushDownOut: Animation? = null
    /**
     * Computed in onCreate from the window width; multiplied by a density factor it gives
     * digitHeight, the height applied to the hour, minute, second and fraction rows.
     */
    @JvmField var digitSize = 0f
    var digitHeight = 0
    @JvmField var colorScheme: ColorScheme? = null
    @JvmField var optionsMenu: Menu? = null
    var hoursLayout: LinearLayout? = null
    var minutesLayout: LinearLayout? = null
    var secondsLayout: LinearLayout? = null
    var fractionsLayout: LinearLayout? = null
    /**
     * Null unless fontIndex is above 1; in that case it is loaded from the asset file
     * StopwatchPrefs.fontFiles[fontIndex], and views styled in this class use it in place of the
     * default typeface.
     */
    @JvmField var customTypeface: Typeface? = null
    @JvmField var fontIndex = 0

    // Bottom Navigation
    var timerCard: CardView? = null
    var stopwatchCard: CardView? = null
    var workoutCard: CardView? = null
    var timerSelectedIndicator: ImageView? = null
    var stopwatchSelectedIndicator: ImageView? = null
    var workoutSelectedIndicator: ImageView? = null
    var timerLabel: TextView? = null
    var stopwatchLabel: TextView? = null
    var workoutLabel: TextView? = null

    // Icons
    var timerIcon: ImageView? = null
    var stopwatchIcon: ImageView? = null
    var workoutIcon: ImageView? = null

    // Workout settings
    var setsText: AppCompatTextView? = null
    var workText: AppCompatTextView? = null
    var restText: AppCompatTextView? = null
    var startTimeText: AppCompatTextView? = null
    var startText: AppCompatTextView? = null
    var setsTitle: AppCompatTextView? = null
    var workTitle: AppCompatTextView? = null
    var restTitle: AppCompatTextView? = null
    var prepTimeTitle: AppCompatTextView? = null
    var lapText: AppCompatTextView? = null
    var setsPlus: ImageView? = null
    var setsMinus: ImageView? = null
    var workPlus: ImageView? = null
    var workMinus: ImageView? = null
    var restPlus: ImageView? = null
    var restMinus: ImageView? = null
    var lapIcon: ImageView? = null
    var startIcon: ImageView? = null
    @JvmField var prepTimeSwitch: SwitchCompat? = null

    var splitsLayout: LinearLayout? = null
    var bottomAdsContainer: View? = null
    var startWorkoutCard: CardView? = null
    @JvmField var workoutViewModel: WorkoutViewModel? = null

    /**
     * Holds the ArcView of each countdown card. addCountdownView appends to it, and showTimer
     * clears it together with the card views it rebuilds.
     */
    @JvmField val arcViews = Vector<ArcView>()

    /**
     * Switches the screen to one of three layouts chosen by ModeIndex.ordinal(mode). Branch 0
     * starts a countdown of the stored length if that length is positive, and otherwise opens a
     * picker dialog. Branch 1 shows the stopwatch views and highlights their tab. Branch 2 shows
     * the workout views and highlights their tab. Passing withoutReset as true keeps the current
     * stopwatch state and skips the banner refresh; onCreate does this when it reopens a screen
     * from an intent extra or the view model.
     */
    fun showMode(mode: Int, withoutReset: Boolean) {
        when (ModeIndex.ordinal(mode)) {
            0 -> {
                // A positive stored value is passed to StopWatchState.setCountdown as the
                // countdown length; zero or less opens CountdownPicker so the user can choose one.
                val countdown = com.bumptech.glide.d_2.c
                if (countdown > 0) {
                    // resetTimer runs first so any pending finish alarm and posted notifications
                    // are cancelled before the new length is set. Its false argument leaves lap
                    // rows alone, since showTimer rebuilds the list anyway.
                    resetTimer(false)
                    StopWatchState.setCountdown(com.bumptech.glide.d_2.c, 0)
                    refreshDisplay(true)
                    updateButtons(true)
                    showTimer()
                } else {
                    val countDownPicker = CountdownPicker(countdown, 0)
                    countDownPicker.createDialog(this, this.colorScheme).show()
                }
            }

            1 -> {
                // All tabs return to the unselected look first, so only the stopwatch tab ends up
                // highlighted.
                clearNavigationSelection()
                showTimerViews()
                stopwatchCard!!.setCardBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_bg_card_selected
                    )
                )
                stopwatchSelectedIndicator!!.visibility = View.VISIBLE
                // Hidden here; updateButtons shows it again once the stopwatch runs or shows a
                // non-zero time.
                splitCard!!.visibility = View.GONE
                stopwatchLabel!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_selected_text
                    )
                )
                stopwatchIcon!!.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        this,
                        R.color.color_selected_icon
                    )
                )
                // A reset here calls StopWatchState.reset(true) before resetTimer;
                // resetTimer(true) then also removes the lap rows, because the mode is now
                // stopwatch.
                if (!withoutReset) {
                    StopWatchState.reset(true)
                    resetTimer(true)
                }
                // The view model stores the screen as 1 for timer (set in showTimer), 2 for
                // stopwatch and 3 for workout; onCreate reads 3 back to reopen the workout screen.
                workoutViewModel!!.setSelectedMode(2)
            }


            2 -> {
                clearNavigationSelection()
                setTitle(R.string.workout)
                // The workout layout swaps the main scroll view for the workout one and replaces
                // the start and split cards with the start-workout card; showTimerViews does the
                // reverse.
                findViewById<ScrollView>(R.id.mainBack).visibility = View.GONE
                findViewById<ScrollView>(R.id.mainWorkout).visibility = View.VISIBLE
                findViewById<CardView>(R.id.card_start_workout).visibility = View.VISIBLE
                findViewById<CardView>(R.id.card_start).visibility = View.GONE
                findViewById<CardView>(R.id.card_split).visibility = View.GONE
                workoutCard!!.setCardBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_bg_card_selected
                    )
                )
                workoutSelectedIndicator!!.visibility = View.VISIBLE
                workoutLabel!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_selected_text
                    )
                )
                workoutIcon!!.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        this,
                        R.color.color_selected_icon
                    )
                )
                workoutViewModel!!.setSelectedMode(3)
            }
        }
        // The banner is refreshed after a mode change only for non-premium users and only when
        // withoutReset is false.
        if (!withoutReset && !isPremium) {
            adController?.refreshBannerOnConfigChange(this)
        }
    }


    /**
     * Clears the running state, cancels the finish alarm and all notifications, and redraws the
     * zeroed digits without changing the mode. clearLaps true also empties splitsLayout, but only
     * in stopwatch mode, because in timer mode that layout holds the countdown cards. Last, the
     * title is set to match the mode.
     */
    fun resetTimer(clearLaps: Boolean) {
        StopWatchState.reset(false)
        wasStopped = false
        Log.i("StopWatchActivity", "resetTimer")
        val intent = Intent(this, TimerService::class.java)
            .setAction("com.braretia.stopwatch.RESET_EXPIRED_TIMERS_UI")
        // The reset request goes to TimerService only while isAppInForeground reports the app's
        // process as foreground; recent Android versions refuse a plain startService from the
        // background.
        if (isAppInForeground(this)) {
            startService(intent)
        }
        // Cancelling the alarm first means a pending CountDownFinished broadcast cannot arrive
        // after the state has been reset.
        cancelCountdownAlarm(this)
        cancelNotifications(this)
        refreshDisplay(true)
        if (clearLaps && StopWatchState.isStopwatchMode) {
            splitsLayout!!.removeAllViews()
            splitsLayout!!.invalidate()
        }
        setTitle(if (StopWatchState.isStopwatchMode) R.string.stopwatch else R.string.timer)
    }

    /**
     * Removed from the handler in startUpdating so it never stays queued alongside the update
     * loop.
     */
    @JvmField val idleRunnable = TaskRunnable(this, 9)

    /**
     * Posted by startUpdating, which first removes any queued copy so restarts do not stack
     * several loops.
     */
    val updateRunnable = StopWatchRunnable(this, 4)

    /**
     * Called from the goBig menu item after the state is saved and just before this activity
     * finishes; mode is the value stored by setSelectedMode.
     */
    abstract fun openBigActivity(mode: Int)

    /**
     * Fills the sets, work and rest fields from the view model and shows the length of the whole
     * workout: work time for every set, rest only between sets, plus the preparation seconds.
     * Example: 3 sets of 30 s work and 10 s rest give 3 × 30 + 2 × 10 = 110 s. With the switch on
     * that becomes 113 s, shown as 01:53.
     */
    fun updateWorkoutSummary() {
        setsText!!.text = workoutViewModel!!.sets().toString()
        workText!!.text = formatSeconds(workoutViewModel!!.workSeconds())
        restText!!.text = formatSeconds(workoutViewModel!!.restSeconds())
        // A single set has no rest period, so the rest controls are dimmed and disabled.
        if (workoutViewModel!!.sets() == 1) {
            setRestEnabled(false)
        } else {
            setRestEnabled(true)
        }
        // The products are computed as Long and narrowed back to Int only for formatting.
        var totalSeconds = workoutViewModel!!.workSeconds().toLong() * workoutViewModel!!.sets()
        if (workoutViewModel!!.sets() > 1) {
            totalSeconds += workoutViewModel!!.restSeconds().toLong() * (workoutViewModel!!.sets() - 1)
        }
        // The preparation time adds three seconds to the total
        if (prepTimeSwitch != null && prepTimeSwitch!!.isChecked) {
            totalSeconds += 3
        }
        startTimeText!!.text = formatSeconds(totalSeconds.toInt())

    }

    /**
     * Enables or disables the three rest controls together; alpha 0.4 marks them inactive and 1.0
     * restores them.
     */
    fun setRestEnabled(enabled: Boolean) {
        restMinus!!.isEnabled = enabled
        restPlus!!.isEnabled = enabled
        restText!!.isEnabled = enabled
        val alpha = if (enabled) 1.0f else 0.4f
        restMinus!!.alpha = alpha
        restPlus!!.alpha = alpha
        restText!!.alpha = alpha
    }

    /**
     * StopWatchState.startStop flips the state and returns true when the watch is now running;
     * elapsed is the timestamp from StopwatchPrefs.now(). On a start it begins the UI update loop
     * and logs Start or Resume. The very first start also logs a one-time first_start event,
     * guarded by is_first_start_done. On a stop it may record a final lap, marks wasStopped and
     * clears isUpdating. updateButtons(false) runs in both cases so the icons match the new state.
     */
    fun toggleStartStop(elapsed: Long) {
        if (StopWatchState.startStop(this, elapsed)) {
            startUpdating()
            val type = if (StopWatchState.isStopwatchMode) "stopwatch" else "countdown"
            AnalyticsHelper.logAction(this, if (wasStopped) "Resume" else "Start", type, orientationName())

            if (!sharedPreferences.getBoolean("is_first_start_done", false)) {
                sharedPreferences.edit().putBoolean("is_first_start_done", true).apply()
                AnalyticsHelper.init(this)
                val params = Bundle()
                params.putString("type", type)
                val experimentId = AnalyticsHelper.experimentId
                // experiment_id is attached only when AnalyticsHelper holds a non-zero id.
                if (experimentId != 0L) {
                    params.putLong("experiment_id", experimentId)
                }
                AnalyticsHelper.analytics.logEvent("first_start", params)
            }
        } else {
            // The final lap applies only to the stopwatch and uses the same timestamp as the stop,
            // so it ends exactly at the stop time.
            if (addLapOnStop && StopWatchState.isStopwatchMode) {
                addLap(elapsed)
            }
            wasStopped = true
            // Clearing the flag lets startUpdating post a fresh loop at the next start.
            isUpdating = false
            AnalyticsHelper.logAction(
                this, "Stop",
                if (StopWatchState.isStopwatchMode) "stopwatch" else "countdown", orientationName()
            )
        }
        updateButtons(false)
    }

    /**
     * Synchronized and guarded by isUpdating, so repeated or concurrent calls start only one loop.
     * It removes both the idle and the update runnables before posting the update runnable, so no
     * duplicate is left queued. It also starts StopWatchRunnable(this, 2) on a new background
     * thread each time the guard lets it through.
     */
    @Synchronized
    fun startUpdating() {
        if (!isUpdating) {
            isUpdating = true
            handler.removeCallbacks(idleRunnable)
            handler.removeCallbacks(updateRunnable)
            this.handler.post(updateRunnable)
            Thread(StopWatchRunnable(this, 2)).start()
        }
    }

    /**
     * Handles the second button. While the stopwatch is running it records a lap; in every other
     * case (timer mode, or stopwatch stopped) it resets. A reset also increments reset_clicks, the
     * count that showInterstitial passes to the ad controller. It then asks for an ad at the reset
     * placement, fetches and activates Firebase Remote Config with RemoteConfigHelper handling
     * completion, and posts StopWatchRunnable(this, 1) on splitCard 250 ms later.
     */
    fun lapOrReset() {
        val type = if (StopWatchState.isStopwatchMode) "stopwatch" else "countdown"
        if (StopWatchState.isRunning() && StopWatchState.isStopwatchMode) {
            addLap(StopwatchPrefs.now())
            AnalyticsHelper.logAction(this, "Lap", type, orientationName())

        } else {
            val resetClicks = sharedPreferences.getInt("reset_clicks", 0) + 1
            sharedPreferences.edit().putInt("reset_clicks", resetClicks).apply()
            resetTimer(true)
            AnalyticsHelper.logAction(this, "Reset", type, orientationName())
            loadAdForPlacement("reset")
            val configHelper = remoteConfigHelper!!
            val runnable = StopWatchRunnable(this, 0)
            val instance = FirebaseRemoteConfig.getInstance()
            instance.fetchAndActivate()
                .addOnCompleteListener(RemoteConfigCompleteListener(configHelper, instance, runnable, 15))
            splitCard!!.postDelayed(StopWatchRunnable(this, 1), 250)
        }

    }


    /**
     * elapsed is the current timestamp; a lap's own duration runs from the previous split, and its
     * total runs from startTime. Example: startTime 10 000, previous splitTime 50 000 and elapsed
     * 65 000 give a 15 000 ms lap with a 55 000 ms total, and splitTime becomes 65 000 for the
     * next lap. The lap number comes from pre-incrementing lapCounter.
     */
    fun addLap(elapsed: Long) {
        val currentTime = elapsed - StopwatchState.splitTime
        StopwatchState.splitTime = elapsed
        val lap = Lap()
        lap.number = ++StopwatchState.lapCounter
        lap.splitDuration = currentTime
        lap.totalTime = elapsed - StopwatchState.startTime
        StopwatchState.laps.add(lap)
        // Saved at once: the notification's refresh and its STOP receiver restore the saved state.
        StopwatchPrefs.saveState(this, true, false)
        // true plays the push-down animation for this new row; rows rebuilt in onCreate pass
        // false.
        addLapView(lap, true)
    }

    /**
     * Sets the start icon to pause or start, and sets the second button's text to Lap for a
     * running stopwatch and Reset otherwise. It then decides whether the split card is shown. In
     * stopwatch mode the card shows while running, or when the formatted time is neither empty nor
     * 0:00:00.00. In timer mode it shows while running, or when the elapsed time differs from the
     * stored countdown length; otherwise onedigit true hides it and false shows it.
     */
    fun updateButtons(onedigit: Boolean) {
        if (StopWatchState.isRunning()) {
            lapIcon!!.visibility = View.GONE
            lapText!!.visibility = View.VISIBLE
            startIcon!!.setImageResource(R.drawable.ic_pause)
            lapText!!.text = getString(if (StopWatchState.isStopwatchMode) R.string.lap else R.string.reset)
        } else {
            lapIcon!!.visibility = View.GONE
            lapText!!.visibility = View.VISIBLE
            lapText!!.text = getString(R.string.reset)
            startIcon!!.setImageResource(R.drawable.ic_start)
        }

        // Uses its own TimeDisplay rather than the shared timeDisplay field that refreshDisplay
        // fills.
        val display = TimeDisplay()
        display.setElapsed(StopWatchState.elapsedTime())

        if (StopWatchState.isStopwatchMode) {
            if (StopWatchState.isRunning() || !(display.toString().isEmpty() || "0:00:00.00" == display.toString())) {
                splitCard!!.visibility = View.VISIBLE
            } else {
                splitCard!!.visibility = View.GONE
            }
        } else {
            // In timer mode the check is against the stored countdown length, so a timer that has
            // partly counted down keeps the card visible after it stops.
            if (StopWatchState.isRunning() || StopWatchState.elapsedTime() != com.bumptech.glide.d_2.c) {
                splitCard!!.visibility = View.VISIBLE
            } else {
                splitCard!!.visibility = if (onedigit) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Reads the elapsed time from StopWatchState and pushes each digit into its AnimatedText,
     * together with the stopwatch-mode flag and the animate choice. A negative elapsed value
     * resets the state and is read again, so the digits are never fed a negative time. It returns
     * whether the watch is still running, and it does so even while the display is frozen.
     */
    fun refreshDisplay(animate: Boolean): Boolean {
        var elapsed: Long =
            StopWatchState.elapsedTime()
        if (elapsed < 0) {
            StopWatchState.reset(false)
            elapsed = StopWatchState.elapsedTime()
        }
        if (!isDisplayFrozen) {
            val change = animate && !isDisplayFrozen
            val t = timeDisplay
            t.setElapsed(elapsed)
            hoursDigit!!.setTextAnimated(t.hoursOnes, StopWatchState.isStopwatchMode, change)
            minutesTensDigit!!.setTextAnimated(t.minutesTens, StopWatchState.isStopwatchMode, change)
            minutesDigit!!.setTextAnimated(t.minutesOnes, StopWatchState.isStopwatchMode, change)
            secondsTensDigit!!.setTextAnimated(t.secondsTens, StopWatchState.isStopwatchMode, change)
            secondsDigit!!.setTextAnimated(t.secondsOnes, StopWatchState.isStopwatchMode, change)
            tenthsDigit!!.setTextAnimated(t.tenthsText, StopWatchState.isStopwatchMode, change)
        }
        return StopWatchState.isRunning()
    }

    /**
     * Reused by every refreshDisplay call, so redraws do not allocate a new TimeDisplay; it is
     * created with the instance, before onCreate runs.
     */
    val timeDisplay = TimeDisplay()

    /**
     * Inflates one countdown card for the timer screen and puts it at the top of splitsLayout. A
     * positive time is shown as h:mm:ss and given to the arc as its progress value. Any other time
     * shows the new-countdown label, gives the arc a progress of -1, and puts the xRes background
     * on the swirl. Clicks on the swirl holder and on the card, and a long click on the card, are
     * bound to the entry, and the arc is appended to arcViews.
     */
    fun addCountdownView(entry: ElapsedHolder) {
        val countdown = View.inflate(this, R.layout.countdown, null)
        val swirl: View = countdown.findViewById(R.id.swirl)
        val swirlHolder = countdown.findViewById<View>(R.id.swirlHolder)
        val arcView = countdown.findViewById<ArcView>(R.id.arcView)
        val textView = countdown.findViewById<TextView>(R.id.countDownTime)
        if (customTypeface != null) {
            textView.typeface = customTypeface
        }
        if (entry.time > 0) {
            val t = TimeDisplay()
            t.setElapsed(entry.time)
            // Example: 10 h 5 min first gives "0:05:00" from hoursOnes onward, and the hours > 9
            // branch prepends hoursTens to make "10:05:00".
            var textToDisplay = "${t.hoursOnes}:${t.minutesTens}${t.minutesOnes}:${t.secondsTens}${t.secondsOnes}"
            if (t.hours > 9) {
                val sb = StringBuilder()
                sb.append(t.hoursTens).append(textToDisplay)
                textToDisplay = sb.toString()
            }
            textView.text = textToDisplay
            val track = entry.time
            val circle = colorScheme!!.grayColor
            val arc = colorScheme!!.highlightColor
            val arcBackground = colorScheme!!.blackColor
            arcView.progressValue = track
            arcView.trackColor = circle
            arcView.activeColor = arcBackground
            arcView.progressColor = arc
            arcView.invalidate()
            swirl.setBackgroundResource(colorScheme!!.swirlRes)
        } else {
            textView.setText(R.string.new_cd)
            val circle = colorScheme!!.grayColor
            val arc = colorScheme!!.highlightColor
            val arcBackground = colorScheme!!.blackColor
            arcView.progressValue = -1
            arcView.trackColor = circle
            arcView.activeColor = arcBackground
            arcView.progressColor = arc
            arcView.invalidate()
            arcView.setBackgroundResource(colorScheme!!.swirlRes)
            swirl.setBackgroundResource(colorScheme!!.xRes)
        }
        textView.setTextColor(colorScheme!!.primaryTextColor)

        swirlHolder.setOnClickListener(ResetOnClickListener(this, entry, 0))
        countdown.setOnClickListener(ResetOnClickListener(this, entry, 1))
        countdown.setOnLongClickListener(ResetOnLongClickListener(this, entry))
        // Inserting at index 0 reverses the call order, so the card added last appears first.
        splitsLayout!!.addView(countdown, 0)
        splitsLayout!!.invalidate()
        arcViews.add(arcView)
    }

    /**
     * Builds one lap row with the label, the lap's own duration and the running total. One
     * TimeDisplay is reused for both values. The row is inserted at the top, so the newest lap is
     * shown first.
     */
    fun addLapView(lap: Lap, onCreate: Boolean) {
        val view = View.inflate(this, R.layout.split, null)
        val textView = view.findViewById<TextView>(R.id.lap)
        textView.text = "$lapLabel ${lap.number}"
        textView.setTextColor(colorScheme!!.primaryTextColor)

        val lapDisplay = view.findViewById<TextView>(R.id.lapTime)
        val lapTime = TimeDisplay()
        lapTime.setElapsed(lap.splitDuration)
        lapDisplay.text = lapTime.toString()
        lapDisplay.setTextColor(colorScheme!!.primaryTextColor)

        lapTime.setElapsed(lap.totalTime)
        val totalDisplay = view.findViewById<TextView>(R.id.totalTime)
        totalDisplay.text = lapTime.toString()
        totalDisplay.setTextColor(colorScheme!!.primaryTextColor)

        if (customTypeface != null) {
            textView.typeface = customTypeface
            lapDisplay.typeface = customTypeface
            totalDisplay.typeface = customTypeface
        }

        splitsLayout!!.addView(view, 0)
        splitsLayout!!.invalidate()

        if (onCreate) {
            val anim = AnimationUtils.loadAnimation(this, R.anim.push_down_in)
            view.animation = anim
        }
    }

    /**
     * Binds a TextSwitcher to a new AnimatedText, which keeps the push-up pair as its in and out
     * animations and the push-down pair as backIn and backOut. The switcher's own animations are
     * set only when animateEnabled is true; onCreate builds the tenths digit with false. The four
     * animation fields must be loaded before this is called, because their current values are
     * copied.
     */
    fun createDigit(id: Int, factory: DigitViewFactory, animateEnabled: Boolean): AnimatedText {
        val switcher = findViewById<TextSwitcher>(id)
        // setFactory adds the switcher's two child views, and a ViewSwitcher refuses a third, so
        // any existing children are removed first.
        switcher.removeAllViews()
        switcher.setFactory(factory)
        val elapsedStartAnim = pushUpIn
        val elapsedEndAnim = pushUpOut
        val countDownStartAnim = pushDownIn
        val countDownEndAnim = pushDownOut
        val animatedText = AnimatedText()
        animatedText.apply {
            text = ""
            reversed = true
            this.switcher = switcher
            `in` = elapsedStartAnim
            out = elapsedEndAnim
            backIn = countDownStartAnim
            backOut = countDownEndAnim
            animated = animateEnabled
        }
        if (animateEnabled) {
            switcher.setInAnimation(elapsedStartAnim)
            switcher.setOutAnimation(elapsedEndAnim)
        }

        return animatedText
    }

    /**
     * Gives a card the scheme's toolbar colour; colorScheme must already be loaded, or the !!
     * throws.
     */
    fun tintCard(id: Int) {
        val card = findViewById<CardView>(id)
        card.setCardBackgroundColor(
            ColorStateList.valueOf(colorScheme!!.toolbarColor)
        )
    }

    fun tintIcon(id: Int) {
        val imageView = findViewById<ImageView>(id)
        imageView.imageTintList = ColorStateList.valueOf(colorScheme!!.secondaryTextColor)

    }

    /**
     * Value texts take the window colour and the custom font, falling back to Typeface.DEFAULT
     * when no custom font is loaded.
     */
    fun styleValueText(id: Int) {
        val textView = findViewById<TextView>(id)
        textView.setTextColor(colorScheme!!.windowColor)
        if (customTypeface != null) {
            textView.typeface = customTypeface
        } else {
            textView.typeface = Typeface.DEFAULT
        }
    }

    fun tintLabel(id: Int) {
        val textView = findViewById<TextView>(id)
        textView.setTextColor(colorScheme!!.secondaryTextColor)
    }

    /**
     * Switches to the timer screen. It highlights the timer tab, records mode 1 in the view model,
     * and rebuilds splitsLayout with one card for each stored countdown length that is positive,
     * plus one new-countdown card. Because addCountdownView inserts at the top, the new-countdown
     * card, added last, shows first, followed by set, cd and cd2 when they are present.
     */
    fun showTimer() {
        setTitle(R.string.timer)
        clearNavigationSelection()
        showTimerViews()
        timerCard!!.setCardBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.color_bg_card_selected
            )
        )
        timerSelectedIndicator!!.visibility = View.VISIBLE
        splitCard!!.visibility = View.GONE
        timerLabel!!.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.color_selected_text
            )
        )
        timerIcon!!.imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                this,
                R.color.color_selected_icon
            )
        )
        workoutViewModel!!.setSelectedMode(1)
        // arcViews is cleared together with the views, so it only refers to cards that are on
        // screen.
        arcViews.clear()
        splitsLayout!!.removeAllViews()

        val set = ElapsedHolder()
        set.time = com.bumptech.glide.d_2.h_2
        val cd = ElapsedHolder()
        cd.time = com.bumptech.glide.d_2.i_2
        val cd2 = ElapsedHolder()
        cd2.time = com.bumptech.glide.d_2.j

        if (cd2.time > 0) {
            addCountdownView(cd2)
        }
        if (cd.time > 0) {
            addCountdownView(cd)
        }
        if (set.time > 0) {
            addCountdownView(set)
        }

        // No time is set on this holder; addCountdownView shows any non-positive time as the
        // new-countdown card.
        val stopwatch = ElapsedHolder()
        addCountdownView(stopwatch)
    }

    /**
     * Shows the main scroll view and the start and split cards, and hides the workout views;
     * callers may hide the split card again afterwards.
     */
    fun showTimerViews() {
        findViewById<ScrollView>(R.id.mainBack).visibility = View.VISIBLE
        findViewById<ScrollView>(R.id.mainWorkout).visibility = View.GONE
        findViewById<CardView>(R.id.card_start_workout).visibility = View.GONE
        findViewById<CardView>(R.id.card_start).visibility = View.VISIBLE
        findViewById<CardView>(R.id.card_split).visibility = View.VISIBLE
    }

    /**
     * Resets all three tabs to the unselected look: transparent card, hidden indicator, and
     * unselected text and icon colour. The show methods call it before highlighting one tab.
     */
    fun clearNavigationSelection() {
        timerCard!!.setCardBackgroundColor(
            ContextCompat.getColor(
                this,
                android.R.color.transparent
            )
        )
        stopwatchCard!!.setCardBackgroundColor(
            ContextCompat.getColor(
                this,
                android.R.color.transparent
            )
        )
        workoutCard!!.setCardBackgroundColor(
            ContextCompat.getColor(
                this,
                android.R.color.transparent
            )
        )
        timerSelectedIndicator!!.visibility = View.GONE
        stopwatchSelectedIndicator!!.visibility = View.GONE
        workoutSelectedIndicator!!.visibility = View.GONE
        timerLabel!!.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.color_white_unselected
            )
        )
        stopwatchLabel!!.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.color_white_unselected
            )
        )
        workoutLabel!!.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.color_white_unselected
            )
        )
        timerIcon!!.imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                this,
                R.color.color_white_unselected
            )
        )
        stopwatchIcon!!.imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                this,
                R.color.color_white_unselected
            )
        )
        workoutIcon!!.imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                this,
                R.color.color_white_unselected
            )
        )
    }

    /**
     * Subclass hook called in onCreate after the theme and window colour are set and before
     * setContentView.
     */
    abstract fun prepareWindow()

    /**
     * The platform calls this only for changes the activity is declared to handle itself. It
     * refreshes the banner once per real orientation change for non-premium users. An orientation
     * of zero, or one equal to lastOrientation, returns early, so changes that leave the
     * orientation the same do not refresh the banner.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val orientation = newConfig.orientation
        if (orientation == 0 || orientation == this.lastOrientation) {
            return
        }
        this.lastOrientation = orientation
        if (!isPremium) {
            adController?.refreshBannerOnConfigChange(this)
        }
    }

    /**
     * Builds the whole screen in a fixed order. Splash and edge-to-edge come before
     * super.onCreate, and the theme from the saved colour scheme comes before the layout is
     * inflated. Then come views, digit sizes for the current window, listeners and the first mode.
     * After that it checks for a reboot, restores the saved stopwatch state, applies the font and
     * colours, rebuilds lap rows, and sets up preferences, the experiment number and the purchase
     * check. Last, it registers the stop receiver, handles a deep link and may show the
     * notification permission onboarding.
     */
    @Suppress("DEPRECATION")
    override public fun onCreate(savedInstanceState: Bundle?) {
        // Default factor from digitSize to digitHeight; the size branches below overwrite it.
        var density = 1.75f
        // installSplashScreen has to run before super.onCreate for the splash screen to take over
        // the starting window.
        installSplashScreen()
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        this.lastOrientation = this.resources.configuration.orientation

        // The theme comes from the saved colour scheme (default "Pure Black"), so setTheme must
        // run before setContentView. A scheme change while the screen is open restarts the
        // activity through onSharedPreferenceChanged.
        val schemeName = getSharedPreferences("StopWatch", 4).getString("colorScheme", "Pure Black")
        colorScheme = ColorScheme.loadScheme(this, schemeName)
        val tid = colorScheme!!.themeRes
        setTheme(tid)

        val window = getWindow()
        val color: Int = colorScheme!!.accentColor
        OrientationHelper.setWindowColor(window, color)

        // isPremium is also set when the package named here has the same signing certificate as
        // this app.
        if (getPackageManager().checkSignatures(
                getPackageName(),
                "com.veltavo.stopwatch"
            ) == PackageManager.SIGNATURE_MATCH
        ) {
            isPremium = true
        }

        lapLabel = getResources().getString(R.string.lap)
        // Used only to read DisplayMetrics for the digit sizes below.
        val display = getWindowManager().getDefaultDisplay()

        prepareWindow()

        AnalyticsHelper.init(this)

        // Cohort data lives in its own preference file, apart from the "StopWatch" settings.
        val mFireBaseSharedPrefs =
            getSharedPreferences("FirebaseAnalyticsPrefs", 0)

        // The cohort is the date of the first launch
        val today: String?
        if (!mFireBaseSharedPrefs.getBoolean("is_cohort_logged", false)) {
            // The first launch stores today's yyyyMMdd date as the cohort, sets it once as an
            // analytics user property, and marks it logged. today is later compared with the
            // current date to single out first-day users.
            today = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
            AnalyticsHelper.analytics.setUserProperty("cohort", today)
            mFireBaseSharedPrefs.edit()
                .putBoolean("is_cohort_logged", true)
                .putString("cohort", today)
                .apply()
        } else {
            // Later launches read the stored cohort, and today's date is used only if the key is
            // missing.
            today = mFireBaseSharedPrefs.getString(
                "cohort",
                SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date())
            )
        }

        setContentView(R.layout.main)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setBackgroundColor(colorScheme!!.accentColor)

        setSupportActionBar(toolbar)

        // The shared AdController is fetched before any banner code runs; onPause, onResume and
        // showInterstitial use it.
        adController = AdController.getInstance()

        val mainLayout = findViewById<ConstraintLayout>(R.id.rlMain)
        val bottomMenu = findViewById<ConstraintLayout>(R.id.cl_bottom_navigation)
        val topLayout = findViewById<AppBarLayout>(R.id.appBarLayout)
        val closeButton = findViewById<ImageView>(R.id.iv_close)

        // The view model is scoped to this activity through the application's
        // AndroidViewModelFactory; its selected mode decides which screen onCreate reopens.
        workoutViewModel = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        )[WorkoutViewModel::class.java]
        closeButton.setOnClickListener(StopWatchClickListener(this, 11))

        // The bottom bar's padding is captured before any insets arrive and handed to
        // WindowInsetsPaddingListener together with the bar.
        val initialLeft = bottomMenu.paddingLeft
        val initialTop = bottomMenu.paddingTop
        val initialRight = bottomMenu.paddingRight
        val initialBottom = bottomMenu.paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(mainLayout, WindowInsetsPaddingListener(
            bottomMenu,
            initialLeft,
            initialTop,
            initialRight,
            initialBottom
        ))

        this.adRequestFactory = AdRequestFactory()
        remoteConfigHelper =
            RemoteConfigHelper(this)
        feedbackHelper = AdWebUtils()
        splitsLayout = findViewById<LinearLayout>(R.id.splits)
        bottomAdsContainer = findViewById(R.id.bottomAdsContainer)
        overlayView = findViewById(R.id.overlay)

        // Bottom Cards
        timerCard = findViewById<CardView>(R.id.card_timer)
        stopwatchCard = findViewById<CardView>(R.id.card_stopwatch)
        workoutCard = findViewById<CardView>(R.id.card_workout)

        timerTable = findViewById<TableLayout>(R.id.tl_timer)
        startCard = findViewById<CardView>(R.id.card_start)
        splitCard = findViewById<CardView>(R.id.card_split)
        hoursLayout = findViewById<LinearLayout>(R.id.hours)
        minutesLayout = findViewById<LinearLayout>(R.id.minutes)
        secondsLayout = findViewById<LinearLayout>(R.id.seconds)
        fractionsLayout = findViewById<LinearLayout>(R.id.fractions)
        val dm = DisplayMetrics()
        display.getMetrics(dm)
        // A BigStopWatchActivity sizes the digits from the whole screen, hides the bottom bar and
        // app bar, and shows only the close button.
        val isBigInstance = this is BigStopWatchActivity
        if (isBigInstance) {

            // Orientation 2, which orientationName also treats as landscape, or a device that
            // OrientationHelper reports as portrait, uses the width; any other case uses the
            // height.
            val width = if (resources.configuration.orientation == 2) {
                dm.widthPixels
            } else if (OrientationHelper.isPortraitDevice(this)) {
                dm.widthPixels
            } else {
                dm.heightPixels
            }
            // Portrait-type devices use a sixth of the width minus 15 px, enlarged by 1.3; others
            // use an eighth. Once the width passes 400 px the factor drops from 2 to 1.75 or 1.4.
            // Example: width 1080 on a portrait device gives (180 − 15) × 1.3 = 214.5 and a
            // digitHeight of 375.
            if (OrientationHelper.isPortraitDevice(this)) {
                digitSize = width / 6f - 15f
                digitSize *= 1.3f
                density = 2f
                if (width > 400) {
                    density = 1.75f
                }
            } else {
                digitSize = width / 8f - 15f
                density = 2f
                if (width > 400) {
                    density = 1.4f
                }
            }
            closeButton.visibility = View.VISIBLE
            bottomMenu.visibility = View.GONE
            topLayout.visibility = View.GONE
        } else {
            // The normal screen compares this window with the full display, so split-screen or
            // small windows get a compact layout.
            val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            val width = dm.widthPixels

            var screenWidth = 1
            var screenHeight = 1
            var maxWidth = 1
            var maxHeight = 1

            // From Android R the sizes come from WindowMetrics; older versions use the display
            // metrics for the app window and getRealMetrics for the full display. Each value is
            // kept at 1 or more, so the ratios below never divide by zero.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowManager = getSystemService(WindowManager::class.java)
                val windowMetrics = windowManager.currentWindowMetrics
                val maxMetrics = windowManager.maximumWindowMetrics
                screenWidth = max(1, windowMetrics.bounds.width())
                screenHeight = max(1, windowMetrics.bounds.height())
                maxWidth = max(1, maxMetrics.bounds.width())
                maxHeight = max(1, maxMetrics.bounds.height())
            } else {
                val defaultDisplay = windowManager.defaultDisplay
                @Suppress("DEPRECATION")
                val displayMetrics = DisplayMetrics().apply { defaultDisplay.getMetrics(this) }

                @Suppress("DEPRECATION")
                val realDisplayMetrics = DisplayMetrics().apply { defaultDisplay.getRealMetrics(this) }

                screenWidth = max(1, displayMetrics.widthPixels)
                screenHeight = max(1, displayMetrics.heightPixels)
                maxWidth = max(1, realDisplayMetrics.widthPixels)
                maxHeight = max(1, realDisplayMetrics.heightPixels)
            }
            // Share of the full screen that this window takes, used to detect split screen
            val floatWidthRatio = screenWidth.toFloat() / maxWidth.toFloat()
            val floatHeightRatio = screenHeight.toFloat() / maxHeight.toFloat()
            // The ratios are clamped to 0..1, and a NaN or infinite ratio falls back to 1, which
            // counts as the full screen.
            val splitWidthRatio = if (java.lang.Float.isNaN(floatWidthRatio) || java.lang.Float.isInfinite(floatWidthRatio)) {
                1.0f
            } else {
                min(1.0f, floatWidthRatio).coerceAtLeast(0.0f)
            }
            val wHeightRatio = if (java.lang.Float.isNaN(floatHeightRatio) || java.lang.Float.isInfinite(floatHeightRatio)) {
                1.0f
            } else {
                min(1.0f, floatHeightRatio).coerceAtLeast(0.0f)
            }
            // In landscape the window counts as split when its height ratio is under 0.6 or its
            // width ratio under 0.75. In portrait it counts as split when its height ratio is
            // under 0.75 or its width ratio under 0.75.
            val tabletSplitSquareRatioThreshold = 0.6f
            val tabletSplitShortSideRatioThreshold = 0.75f
            val multiWindowWidthRatioThreshold = 0.75f

            // Landscape digits use an eighth of the width minus 15 px. Example: width 2400 gives
            // 285 px and, with the 1.4 factor, a digitHeight of 399.
            if (isLandscape) {
                digitSize = width / 8f - 15f
                var landscapeDensity = 1.4f
                if (width <= 400) landscapeDensity = 2f

                if (!(wHeightRatio < tabletSplitSquareRatioThreshold) &&
                    !(splitWidthRatio < multiWindowWidthRatioThreshold)
                ) {
                    bottomMenu.visibility = View.VISIBLE
                    bottomAdsContainer!!.visibility = View.VISIBLE
                    density = landscapeDensity
                } else {
                    // In a split landscape window the start and split cards are set to dp_64 wide,
                    // and each tab card gets a third of the width minus margin_16. The timer table
                    // gets side margins of dp_64 plus margin_24. The bottom bar and ads are
                    // hidden, and the factor is fixed at 1.2. Example: a 1200 px wide window gives
                    // tab cards 400 px wide minus margin_16.
                    val cardHeightPx = resources.getDimension(R.dimen.dp_64).toInt()
                    val constantMarginPx = resources.getDimension(R.dimen.margin_24).toInt()
                    val constantPaddingPx = resources.getDimension(R.dimen.margin_16).toInt()

                    val columnWidthPx = (width / 3) - constantPaddingPx
                    setViewWidth(cardHeightPx, startCard)
                    setViewWidth(cardHeightPx, splitCard)

                    setViewWidth(columnWidthPx, timerCard)
                    setViewWidth(columnWidthPx, stopwatchCard)
                    setViewWidth(columnWidthPx, workoutCard)

                    (timerTable!!.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        leftMargin = cardHeightPx + constantMarginPx
                        topMargin = 0
                        rightMargin = cardHeightPx + constantMarginPx
                        bottomMargin = 0
                        // The params are reassigned so the new margins cause a fresh layout pass.
                        timerTable!!.layoutParams = this
                    }

                    bottomMenu.visibility = View.GONE
                    bottomAdsContainer!!.visibility = View.GONE
                    density = 1.2f
                }
            } else {
                // Portrait digits use a sixth of the width minus 15 px, enlarged by 1.3; the
                // factor stays 1.75 unless the width is 400 px or less. Example: a 1080 × 1200
                // window on a 1080 × 2400 display has a height ratio of 0.5, under 0.75, so the
                // bottom bar and ads are hidden.
                digitSize = width / 6f - 15f
                digitSize *= 1.3f
                if (width <= 400) density = 2f

                if (!(wHeightRatio < tabletSplitShortSideRatioThreshold) &&
                    !(splitWidthRatio < multiWindowWidthRatioThreshold)
                ) {
                    bottomMenu.visibility = View.VISIBLE
                    bottomAdsContainer!!.visibility = View.VISIBLE
                } else {
                    bottomMenu.visibility = View.GONE
                    bottomAdsContainer!!.visibility = View.GONE
                }
            }

            val bannerTop = findViewById<FrameLayout>(R.id.adContainer)
            val bannerAds = findViewById<POBBannerView>(R.id.banner)
            // Insets listeners are attached only when both banner views exist in this layout.
            if (bannerTop != null && bannerAds != null) {
                ViewCompat.setOnApplyWindowInsetsListener(
                    bannerTop,
                    com.smaato.sdk.core.dnsbasedresource.a_2(24)
                )
                ViewCompat.setOnApplyWindowInsetsListener(
                    bannerAds,
                    com.smaato.sdk.core.dnsbasedresource.a_2(25)
                )
            }

            closeButton.visibility = View.GONE
            topLayout.visibility = View.VISIBLE
        }
        // digitHeight is digitSize times the factor, truncated, and applied to all four digit rows
        // so they line up.
        digitHeight = (digitSize * density).toInt()

        hoursLayout!!.layoutParams.height = digitHeight
        minutesLayout!!.layoutParams.height = digitHeight
        secondsLayout!!.layoutParams.height = digitHeight
        fractionsLayout!!.layoutParams.height = digitHeight

        // These load before the digits are created further down, because createDigit copies the
        // fields.
        pushUpIn = AnimationUtils.loadAnimation(this, R.anim.push_up_in)
        pushUpOut = AnimationUtils.loadAnimation(this, R.anim.push_up_out)
        pushDownIn = AnimationUtils.loadAnimation(this, R.anim.push_down_in)
        pushDownOut = AnimationUtils.loadAnimation(this, R.anim.push_down_out)

        startCard!!.setOnClickListener(
            StopWatchClickListener(
                this,
                12
            )
        )
        splitCard!!.setOnClickListener(
            StopWatchClickListener(
                this,
                13
            )
        )

        // Timer selected items
        timerSelectedIndicator = findViewById(R.id.iv_timer_selected_bottom)
        stopwatchSelectedIndicator = findViewById(R.id.iv_stopwatch_selected_bottom)
        workoutSelectedIndicator = findViewById(R.id.iv_workout_selected_bottom)

        // Icons
        timerIcon = findViewById(R.id.iv_timer)
        stopwatchIcon = findViewById(R.id.iv_stopwatch)
        workoutIcon = findViewById(R.id.iv_workout)

        // Labels
        timerLabel = findViewById(R.id.tv_timer)
        stopwatchLabel = findViewById(R.id.tv_stopwatch)
        workoutLabel = findViewById(R.id.tv_workout)

        timerCard!!.setOnClickListener(StopWatchClickListener(this, 14))
        stopwatchCard!!.setOnClickListener(StopWatchClickListener(this, 0))
        workoutCard!!.setOnClickListener(StopWatchClickListener(this, 1))

        // The is_workout_selected extra, or a stored workout mode, opens the workout screen. The
        // extra is removed afterwards, so a later read of the same intent does not act on it
        // again.
        val intent: Intent? = getIntent()
        val isWorkoutSelected = intent?.getBooleanExtra("is_workout_selected", false) ?: false
        if (isWorkoutSelected || workoutViewModel!!.selectedMode() == 3) {
            showMode(3, true)
        } else {
            showMode(2, true)
        }
        intent?.removeExtra("is_workout_selected")

        setsTitle = findViewById<AppCompatTextView>(R.id.tv_title_sets)
        workTitle = findViewById<AppCompatTextView>(R.id.tv_title_work)
        restTitle = findViewById<AppCompatTextView>(R.id.tv_title_rest)

        prepTimeTitle = findViewById<AppCompatTextView>(R.id.tv_add_prep_time)
        setsText = findViewById<AppCompatTextView>(R.id.tv_sets)
        workText = findViewById<AppCompatTextView>(R.id.tv_work)
        restText = findViewById<AppCompatTextView>(R.id.tv_rest)
        startTimeText = findViewById<AppCompatTextView>(R.id.tv_start_time)
        startText = findViewById<AppCompatTextView>(R.id.tv_start)
        lapText = findViewById<AppCompatTextView>(R.id.tv_lap)

        lapIcon = findViewById(R.id.iv_lap)
        startIcon = findViewById(R.id.iv_start_countdown)

        setsPlus = findViewById<ImageView>(R.id.iv_sets_plus)
        setsMinus = findViewById<ImageView>(R.id.iv_sets_minus)
        workPlus = findViewById<ImageView>(R.id.iv_work_plus)
        workMinus = findViewById<ImageView>(R.id.iv_work_minus)
        restPlus = findViewById<ImageView>(R.id.iv_rest_plus)
        restMinus = findViewById<ImageView>(R.id.iv_rest_minus)

        prepTimeSwitch = findViewById<SwitchCompat>(R.id.switch_prep_time)
        startWorkoutCard = findViewById<CardView>(R.id.card_start_workout)

        setsPlus!!.setOnClickListener(
            StopWatchClickListener(
                this,
                2
            )
        )
        setsMinus!!.setOnClickListener(
            StopWatchClickListener(
                this,
                3
            )
        )
        workPlus!!.setOnClickListener(
            StopWatchClickListener(
                this,
                4
            )
        )
        workMinus!!.setOnClickListener(
            StopWatchClickListener(
                this,
                5
            )
        )
        restPlus!!.setOnClickListener(
            StopWatchClickListener(
                this,
                6
            )
        )
        restMinus!!.setOnClickListener(
            StopWatchClickListener(
                this,
                7
            )
        )
        workText!!.setOnClickListener(
            StopWatchClickListener(
                this,
                8
            )
        )
        restText!!.setOnClickListener(
            StopWatchClickListener(
                this,
                9
            )
        )
        prepTimeSwitch!!.setOnCheckedChangeListener(PrepTimeSwitchListener(this, 1))
        startWorkoutCard!!.setOnClickListener(
            StopWatchClickListener(
                this,
                10
            )
        )

        // Needs every workout text and rest control found above, since it dereferences them with
        // !!.
        updateWorkoutSummary()

        // The time since boot is stored on every launch, and commit writes it at once before the
        // comparison result is acted on.
        val currentElapsed = SystemClock.elapsedRealtime()
        val previousElapsed =
            getSharedPreferences("StopWatch", 4).getLong("timeElapsed", 0)
        val prefs = getSharedPreferences("StopWatch", 4)
        val editor = prefs.edit()
        editor.putLong("timeElapsed", currentElapsed)
        editor.commit()
        // A smaller elapsed time than the stored one means the device was rebooted
        if (currentElapsed < previousElapsed) {
            BootUpdate.applyTimeShift(this)
            Log.i("StopWatchActivity", "currentElapsed was less then previousElapsed")
        } else {
            // Without a reboot, the wall-clock time minus the time since boot, which is the
            // wall-clock moment of boot, is saved through StopwatchPrefs.
            StopwatchPrefs.saveTimeDifference(
                this, System.currentTimeMillis() - currentElapsed
            )
        }
        // Runs after the reboot check has updated the saved time data.
        StopwatchPrefs.restoreState(this, true)
        setTitle(if (StopWatchState.isStopwatchMode) R.string.stopwatch else R.string.timer)
        if (!getSharedPreferences(
                "StopWatch", 4
            ).getBoolean("beenRun2036", false)
        ) {
            getSharedPreferences("StopWatch", 4).all.isEmpty()
            getSharedPreferences(
                "StopWatch", 4
            ).edit().putBoolean("beenRun2036", true).commit()
        }
        // The CreateDestroy start event pairs with the logEnd call in onDestroy.
        AnalyticsHelper.logStart(
            this, "CreateDestroy", this.toString()
        )
        addLapOnStop = getSharedPreferences("StopWatch", 4).getBoolean("addLapOnStop", false)
        volumeControl = getSharedPreferences("StopWatch", 4).getBoolean("volumeControl", false)

        // Window flag 128 is added when the keepAwake preference reads yes and cleared otherwise;
        // onSharedPreferenceChanged repeats this when the setting changes.
        if ("yes" == StopwatchPrefs.getKeepAwake(this)) {
            window.addFlags(128)
        } else {
            window.clearFlags(128)
        }
        // Font indexes 0 and 1 use the default typeface; higher indexes load an asset file listed
        // in StopwatchPrefs.fontFiles.
        fontIndex = StopwatchPrefs.getFontIndex(this)
        if (fontIndex > 1) {
            customTypeface = Typeface.createFromAsset(assets, StopwatchPrefs.fontFiles[fontIndex])
        } else {
            customTypeface = null
        }
        // The scheme is loaded again here, and its accent colour is painted on the main layout,
        // the ads container, the button bar and the ad area.
        val schemeName2 = getSharedPreferences("StopWatch", 4).getString("colorScheme", "Pure Black")
        colorScheme = ColorScheme.loadScheme(this, schemeName2)
        val rlMain = findViewById<View>(R.id.rlMain)
        val card = findViewById<View>(R.id.llButtons)
        rlMain.setBackgroundColor(colorScheme!!.accentColor)
        bottomAdsContainer?.setBackgroundColor(colorScheme!!.accentColor)
        card?.setBackgroundColor(colorScheme!!.accentColor)
        findViewById<View>(R.id.adContainer)?.setBackgroundColor(colorScheme!!.accentColor)

        if (customTypeface != null) {
            lapText!!.typeface = customTypeface
            setsText!!.typeface = customTypeface
            workText!!.typeface = customTypeface
            restText!!.typeface = customTypeface
            startTimeText!!.typeface = customTypeface
            startText!!.typeface = customTypeface
            prepTimeTitle!!.typeface = customTypeface
            restTitle!!.typeface = customTypeface
            workTitle!!.typeface = customTypeface
            setsTitle!!.typeface = customTypeface
        } else {
            lapText!!.typeface = Typeface.DEFAULT
            setsText!!.typeface = Typeface.DEFAULT
            workText!!.typeface = Typeface.DEFAULT
            restText!!.typeface = Typeface.DEFAULT
            startTimeText!!.typeface = Typeface.DEFAULT
            startText!!.typeface = Typeface.DEFAULT
            prepTimeTitle!!.typeface = Typeface.DEFAULT
            restTitle!!.typeface = Typeface.DEFAULT
            workTitle!!.typeface = Typeface.DEFAULT
            setsTitle!!.typeface = Typeface.DEFAULT
        }

        // One DigitViewFactory serves all six switchers; the tenths digit is the only one built
        // without animation.
        val factory = DigitViewFactory(this)
        hoursDigit = createDigit(R.id.hours2, factory, true)
        minutesTensDigit = createDigit(R.id.minutes1, factory, true)
        minutesDigit = createDigit(R.id.minutes2, factory, true)
        secondsTensDigit = createDigit(R.id.seconds1, factory, true)
        secondsDigit = createDigit(R.id.seconds2, factory, true)
        tenthsDigit = createDigit(R.id.tenths, factory, false)

        tintLabel(R.id.separator1)
        tintLabel(R.id.separator2)
        tintLabel(R.id.separator3)

        tintLabel(R.id.tv_add_prep_time)
        tintLabel(R.id.tv_title_sets)
        tintLabel(R.id.tv_title_work)
        tintLabel(R.id.tv_title_rest)

        tintIcon(R.id.iv_sets_plus)
        tintIcon(R.id.iv_sets_minus)

        tintIcon(R.id.iv_work_plus)
        tintIcon(R.id.iv_work_minus)

        tintIcon(R.id.iv_rest_plus)
        tintIcon(R.id.iv_rest_minus)

        tintCard(R.id.card_sets)
        tintCard(R.id.card_works)
        tintCard(R.id.card_start)
        tintCard(R.id.card_split)

        styleValueText(R.id.tv_sets)
        styleValueText(R.id.tv_work)
        styleValueText(R.id.tv_rest)

        // Lap rows are rebuilt from StopwatchState.laps without animation, oldest first, so the
        // newest ends up on top.
        splitsLayout!!.removeAllViews()
        if (StopwatchState.laps.size > 0) {
            for (lap in StopwatchState.laps) {
                addLapView(lap, false)
            }
        }
        // The workout screen is shown again, this time with withoutReset false. Otherwise the
        // timer screen is rebuilt when the restored state is not in stopwatch mode.
        if (workoutViewModel!!.selectedMode() == 3) {
            showMode(3, false)
        } else {
            if (!StopWatchState.isStopwatchMode) {
                showTimer()
            }
        }

        // The lateinit preferences are assigned here, so code above must not touch
        // sharedPreferences; the listener registered on them is removed in onDestroy.
        this.sharedPreferences = getSharedPreferences("StopWatch", Context.MODE_PRIVATE)
        sharedPreferences.registerOnSharedPreferenceChangeListener(this)
        // Users of the first day get a random number from 1 to 100 for experiments
        if (SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(Date()) == today) {
            // -1 means no number is stored yet. A newly drawn number is saved at once, so the same
            // number is read back on later launches that day, and it is also set as the random
            // user property.
            val storedNumber = sharedPreferences.getInt("random_number", -1)
            if (storedNumber == -1) {
                randomNumber = Random().nextInt(100) + 1
                sharedPreferences.edit().putInt("random_number", randomNumber).apply()
                val number = randomNumber
                AnalyticsHelper.init(this)
                AnalyticsHelper.analytics.setUserProperty("random", number.toString())
            } else {
                randomNumber = storedNumber
            }
            // Both branches fetch the customer info; the callback gets the onboarding source only
            // on the cohort day and a blank source otherwise.
            Purchases.getSharedInstance()
                .getCustomerInfo(PremiumPaywallCallback(this, "onboarding", 0))
        } else {
            Purchases.getSharedInstance()
                .getCustomerInfo(PremiumPaywallCallback(this, "", 0))
        }

        // Registered with flag 2 here and unregistered in onDestroy.
        val filter = IntentFilter("com.braretia.stopwatch.STOP_TIMER")
        registerReceiver(stopTimerReceiver, filter, 2)

        // Deep links open the stopwatch or start a timer of the given length
        run deepLink@{
            // Only the path and query are used. A /stopwatch/ path resets to an empty stopwatch. A
            // /timer/ path sets a countdown from the query or, when there is no query, from words
            // in the path.
            val eventType = intent?.data

            if (eventType != null && eventType.path != null) {
                val str: String = eventType.path!!
                if (str.startsWith("/stopwatch/")) {
                    StopWatchState.reset(true)
                    resetTimer(true)
                    invalidateOptionsMenu()
                } else if (str.startsWith("/timer/")) {
                    try {
                        val q = eventType.query
                        Log.i("StopWatchActivity", "query is $q")
                        var countdown: Long = 0
                        if (q != null && !q.isEmpty()) {
                            // The first two characters of the query are skipped and the rest is
                            // read as h:m:s. Example: a query t=0:05:30 gives 0 h, 5 min and 30 s,
                            // so countdown = 330 000 ms.
                            val timeStr = q.substring(2)
                            val times = timeStr.split(":".toRegex()).dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                            val hours = times[0].toInt()
                            val minutesStr: String
                            // A value with no minutes part leaves the deepLink block at once. A
                            // missing seconds part throws, and the outer catch swallows it. In
                            // both cases no timer is set, and onCreate carries on with the
                            // onboarding check.
                            try {
                                minutesStr = times[1]
                            } catch (e: java.lang.Exception) {
                                return@deepLink
                            }
                            val minutes = minutesStr.toInt()
                            val seconds = times[2].toInt()
                            countdown = hours * 3600000L +
                                    minutes * 60000L +
                                    seconds * 1000L
                        } else {
                            var minutes = 0
                            var hours = 0
                            var seconds = 0
                            // Longer numbers are tested before the shorter numbers they contain,
                            // since contains would otherwise match "5-minute" inside "15-minute".
                            // Example: /timer/1-hour-30-minute matches 30-minute and 1-hour,
                            // giving 3 600 000 + 1 800 000 = 5 400 000 ms.
                            if (str.contains("60-minute")) {
                                minutes = 60
                            } else {
                                if (str.contains("55-minute")) {
                                    minutes = 55
                                } else {
                                    if (str.contains("50-minute")) {
                                        minutes = 50
                                    } else {
                                        if (str.contains("45-minute")) {
                                            minutes = 45
                                        } else {
                                            if (str.contains("40-minute")) {
                                                minutes = 40
                                            } else {
                                                if (str.contains("35-minute")) {
                                                    minutes = 35
                                                } else {
                                                    if (str.contains("30-minute")) {
                                                        minutes = 30
                                                    } else {
                                                        if (str.contains("25-minute")) {
                                                            minutes = 25
                                                        } else {
                                                            if (str.contains("20-minute")) {
                                                                minutes = 20
                                                            } else {
                                                                if (str.contains("15-minute")) {
                                                                    minutes = 15
                                                                } else {
                                                                    if (str.contains("10-minute")) {
                                                                        minutes = 10
                                                                    } else {
                                                                        if (str.contains("9-minute")) {
                                                                            minutes = 9
                                                                        } else {
                                                                            if (str.contains("8-minute")) {
                                                                                minutes = 8
                                                                            } else {
                                                                                if (str.contains("7-minute")) {
                                                                                    minutes = 7
                                                                                } else {
                                                                                    if (str.contains("6-minute")) {
                                                                                        minutes = 6
                                                                                    } else {
                                                                                        if (str.contains("5-minute")) {
                                                                                            minutes = 5
                                                                                        } else {
                                                                                            if (str.contains("4-minute")) {
                                                                                                minutes = 4
                                                                                            } else {
                                                                                                if (str.contains("3-minute")) {
                                                                                                    minutes = 3
                                                                                                } else {
                                                                                                    if (str.contains("2-minute")) {
                                                                                                        minutes = 2
                                                                                                    } else {
                                                                                                        if (str.contains("1-minute")) {
                                                                                                            minutes = 1
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Hours follow the same longest-first order, so 10-hour is tested
                            // before 1-hour.
                            if (str.contains("10-hour")) {
                                hours = 10
                            } else {
                                if (str.contains("9-hour")) {
                                    hours = 9
                                } else {
                                    if (str.contains("8-hour")) {
                                        hours = 8
                                    } else {
                                        if (str.contains("7-hour")) {
                                            hours = 7
                                        } else {
                                            if (str.contains("6-hour")) {
                                                hours = 6
                                            } else {
                                                if (str.contains("5-hour")) {
                                                    hours = 5
                                                } else {
                                                    if (str.contains("4-hour")) {
                                                        hours = 4
                                                    } else {
                                                        if (str.contains("3-hour")) {
                                                            hours = 3
                                                        } else {
                                                            if (str.contains("2-hour")) {
                                                                hours = 2
                                                            } else {
                                                                if (str.contains("1-hour")) {
                                                                    hours = 1
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Seconds use the same order inside a when; only multiples of five
                            // from 5 to 55 are recognised, and anything else gives 0.
                            seconds = when {
                                str.contains("55-second") -> 55
                                str.contains("50-second") -> 50
                                str.contains("45-second") -> 45
                                str.contains("40-second") -> 40
                                str.contains("35-second") -> 35
                                str.contains("30-second") -> 30
                                str.contains("25-second") -> 25
                                str.contains("20-second") -> 20
                                str.contains("15-second") -> 15
                                str.contains("10-second") -> 10
                                str.contains("5-second") -> 5
                                else -> 0
                            }

                            countdown = hours * 3600000L +
                                    minutes * 60000L +
                                    seconds * 1000L

                        }

                        // Only a positive total switches to the timer screen and rebuilds the
                        // menu; a zero total leaves the screen as restored.
                        if (countdown > 0) {
                            resetTimer(false)
                            StopWatchState.setCountdown(countdown, 0)
                            refreshDisplay(true)
                            updateButtons(true)
                            showTimer()
                            invalidateOptionsMenu()
                        }
                    } catch (_: Exception) {
                    }
                }
            }
        }

        // Permission onboarding appears only on the cohort day, on Android 13 or later, when the
        // caller has not asked to skip it and it has not been asked before.
        val skipOnboarding = intent?.getBooleanExtra("skip_onboarding", false) ?: false
        val isTodayCohort = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(
            Date()
        ) == today
        val isPermissionAsked = sharedPreferences.getBoolean("pref_is_permission_asked", false)

        if (!skipOnboarding && isTodayCohort && !isPermissionAsked
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionOnboarding.show(this, this, sharedPreferences)
        }
    }
    /**
     * Picks one of four menus by mode and multi-window state, keeps the menu in optionsMenu, and
     * hides the premium item in landscape or for premium users. The invalidateOptionsMenu calls in
     * onCreate's deep-link handling make this run again after the mode changes.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        if (StopWatchState.isStopwatchMode) {
            inflater.inflate(
                if (isInMultiWindowMode) R.menu.main_menu_multi else R.menu.main_menu,
                menu
            )
        } else {
            inflater.inflate(
                if (isInMultiWindowMode) R.menu.main_menu_timer_multi else R.menu.main_menu_timer,
                menu
            )
        }
        optionsMenu = menu
        val premium = menu?.findItem(R.id.premium)
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        premium?.isVisible = !isLandscape && !isPremium
        return true
    }
    /**
     * Undoes what onCreate registered. unregisterReceiver throws when the receiver is not
     * registered, so that error is ignored.
     */
    final override fun onDestroy() {
        Log.i("StopWatchActivity", "onDestroy")
        try {
            unregisterReceiver(this.stopTimerReceiver)
        } catch (e: Exception) {
        }

        getSharedPreferences("StopWatch", 0).unregisterOnSharedPreferenceChangeListener(this)

        val orientation = this.orientationName()
        AnalyticsHelper.logEnd(
            this, "CreateDestroy", this.toString(), orientation
        )
        super.onDestroy()
    }

    /**
     * With volumeControl on in stopwatch mode, volume down acts as lap/reset and volume up as
     * start/stop, and returning true stops the system from changing the volume. Any other key, or
     * any key when the option is off, goes to the default handling.
     */
    final override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (volumeControl && StopWatchState.isStopwatchMode) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                lapOrReset()
                return true
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                toggleStartStop(StopwatchPrefs.now())
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each menu item handled here returns true; unknown ids return false so the platform can
     * handle them.
     */
    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.share -> {
                val share = Intent(Intent.ACTION_SEND)
                share.setType("text/plain")
                val buffer: StringBuffer = StringBuffer()
                // The stopwatch export holds the total time, then one line per lap with number,
                // lap time and total time, oldest first; the timer export carries only the
                // download line.
                if (StopWatchState.isStopwatchMode) {
                    val total = TimeDisplay()
                    total.setElapsed(StopWatchState.elapsedTime())
                    val lapTime = TimeDisplay()
                    val totalTime = TimeDisplay()
                    buffer.append("Total time:")
                    buffer.append(total.toString())
                    buffer.append("\n<Lap>, <Lap Time>, <Total Time>\n")
                    if (StopwatchState.laps.size > 0) {
                        for (lap in StopwatchState.laps) {
                            lapTime.setElapsed(lap.splitDuration)
                            totalTime.setElapsed(lap.totalTime)
                            buffer.append(lap.number)
                            buffer.append(", ")
                            buffer.append(lapTime.toString())
                            buffer.append(", ")
                            buffer.append(totalTime.toString())
                            buffer.append('\n')
                        }
                    }
                    buffer.append("\n\nDownload the app: https://play.google.com/store/apps/details?id=com.braretia.stopwatch\n")
                    share.putExtra(Intent.EXTRA_SUBJECT, "Stopwatch Export")
                } else {
                    buffer.append("\nDownload the app: https://play.google.com/store/apps/details?id=com.braretia.stopwatch\n")
                    share.putExtra(Intent.EXTRA_SUBJECT, "Timer Export")
                }
                val values: Resources = getResources()
                share.putExtra(Intent.EXTRA_TEXT, buffer.toString())
                safeStartActivity(this, Intent.createChooser(share, values.getString(R.string.share)))
                return true
            }

            R.id.settings -> {
                val prefs = Intent(this, SettingsActivity::class.java)
                safeStartActivity(this, prefs)
                // Opening settings, the font picker or the colour picker also requests an ad for
                // the screen placement; loadAdForPlacement does nothing while the watch runs.
                loadAdForPlacement("screen")
                return true
            }

            R.id.changeFont -> {
                val fonts = Intent(this, FontPickerActivity::class.java)
                safeStartActivity(this, fonts)
                loadAdForPlacement("screen")
                return true
            }

            R.id.changeColor -> {
                val colors = Intent(this, ColorPickerActivity::class.java)
                safeStartActivity(this, colors)
                loadAdForPlacement("screen")
                return true
            }

            R.id.premium -> {
                Purchases.getSharedInstance().getCustomerInfo(PremiumPaywallCallback(this, "button", 0))
                return true
            }

            R.id.leaveFeedback -> {
                AdWebUtils.sendFeedbackEmail(this)
                return true
            }

            R.id.goBig -> {
                // State is written before this activity finishes; openBigActivity receives the
                // view model's selected mode.
                StopwatchPrefs.saveState(this, true, true)
                openBigActivity(workoutViewModel!!.selectedMode())
                finish()
                return true
            }

            else -> {
                return false
            }
        }
    }

    /**
     * Posts StopWatchRunnable(this, 5) to the main handler only when the watch is stopped and
     * beenRun2035 is not yet set; this method does not set that flag itself.
     */
    fun maybeShowFirstRunPrompt() {
        val isRunning = StopWatchState.isRunning()
        if (!isRunning) {
            val prefs = getSharedPreferences("StopWatch", 4)
            if (!prefs.getBoolean("beenRun2035", false)) {
                this.handler.post(StopWatchRunnable(this, 5))
            }
        }
    }

    /**
     * Does nothing while the watch runs; otherwise it fetches remote config and hands the
     * placement to ModeChangeConsumer.
     */
    fun loadAdForPlacement(place: String) {
        if (!StopWatchState.isRunning()) {
            AdController.fetchRemoteConfig(
                ModeChangeConsumer(
                    this, place
                )
            )
        }
    }

    /**
     * For non-premium users it pauses and hides admobBanner and gamBanner when they exist, and
     * stops auto-refresh on prebidBanner and maxBanner. Then it drops any pending
     * scheduledRunnable. The ResumePause end event pairs with logStart in onResume.
     */
    final override fun onPause() {
        if (!isPremium) {
            Log.i("admob", "pausing banner ad")
            val controller = adController!!
            if (controller.admobBanner != null) {
                controller.admobBanner.pause()
                controller.admobBanner.visibility = View.GONE
            }
            if (controller.gamBanner != null) {
                controller.gamBanner.pause()
                controller.gamBanner.visibility = View.GONE
            }
            controller.prebidBanner?.pauseAutoRefresh()
            controller.maxBanner?.stopAutoRefresh()

        }
        this.handler.removeCallbacks(scheduledRunnable)
        super.onPause()
        val orientation = this.orientationName()
        AnalyticsHelper.logEnd(this, "ResumePause", this.toString(), orientation)
    }

    /**
     * Returns true without changes, so the menu built in onCreateOptionsMenu is shown as it is.
     */
    final override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        return true
    }

    /**
     * Redraws without animation, restarts the update loop if the watch kept running, and refreshes
     * the buttons. For non-premium users it also resumes ads and fetches remote config through
     * PurchaseResultConsumer.
     */
    final override fun onResume() {
        super.onResume()
        refreshDisplay(false)
        if (StopWatchState.isRunning()) {
            startUpdating()
        }
        updateButtons(false)
        if (!isPremium) {
            adController!!.resumeAds(this)
            AdController.fetchRemoteConfig(
                PurchaseResultConsumer(
                    this, 0
                )
            )
        }
        AnalyticsHelper.logStart(this, "ResumePause", this.toString())
    }

    /**
     * Colour scheme and font are applied only in onCreate, so a change to either finishes this
     * activity and starts a new one of the same class. Lap on stop and volume control are read
     * again into their fields, and keepAwake re-applies window flag 128.
     */
    final override fun onSharedPreferenceChanged(
        preferences: SharedPreferences?,
        key: String?
    ) {
        if ("colorScheme" == key || "font" == key) {
            finish()
            val intent = Intent(this, this.javaClass)
            safeStartActivity(this, intent)
        } else if ("addLapOnStop" == key) {
            addLapOnStop = getSharedPreferences(
                "StopWatch", 4
            ).getBoolean("addLapOnStop", false)
        } else if ("volumeControl" == key) {
            volumeControl = getSharedPreferences(
                "StopWatch", 4
            ).getBoolean("volumeControl", false)
        } else if ("keepAwake" == key) {
            if ("yes" == StopwatchPrefs.getKeepAwake(this)) {
                window.addFlags(128)
            } else {
                window.clearFlags(128)
            }
        }
    }

    /**
     * Does the same redraw and restart as onResume; both call startUpdating, whose isUpdating
     * guard keeps the second call from posting another loop.
     */
    final override fun onStart() {
        super.onStart()
        refreshDisplay(false)
        if (StopWatchState.isRunning()) {
            startUpdating()
        }
        updateButtons(false)
    }

    /**
     * Clears isUpdating so the next onStart or onResume can start the loop again, and saves the
     * state through StopwatchPrefs.
     */
    final override fun onStop() {
        super.onStop()
        isUpdating = false
        StopwatchPrefs.saveState(this, true, true)
    }

    /**
     * Gives the orientation label used in analytics events; orientation 2 gives landscape and
     * every other value gives portrait.
     */
    fun orientationName(): String {
        return if (resources.configuration.orientation == 2) "landscape" else "portrait"
    }

    /**
     * Skipped in multi-window mode. Type "C" asks evaluateInterstitial with the placement, the
     * reset count and the running state. Any other type uses the older check on the reset count
     * and logs the evaluation. When nothing is shown but the loaded interstitial has expired, a
     * new one is loaded. Exceptions from these steps are caught and ignored.
     */
    fun showInterstitial(type: String?, placement: String?) {
        if (this.isInMultiWindowMode) {
            Log.i("StopWatchActivity", "not showing interstitial in multiwindow mode")
            return
        }

        try {
            val clicks = sharedPreferences.getInt("reset_clicks", 0)
            val isActive = StopWatchState.isRunning()
            val shouldShow: Boolean
            if (type == "C") {
                shouldShow = adController!!.evaluateInterstitial(this, placement, clicks, isActive)
            } else {
                shouldShow = adController!!.canShowOldInterstitial(this, clicks)
                AdController.logAdEvaluation(this, shouldShow, placement)
            }

            if (shouldShow) {
                adController!!.showInterstitial(this, placement)
            } else if (adController!!.isInterstitialExpired()) {
                adController!!.loadInterstitialAd(this, null)
            }
        } catch (ignored: Exception) {

        }
    }
    companion object {
        const val defaultMode = 0

        /**
         * Sets isPremium, stores pref_is_premium_user and hides the ad container and banner;
         * sharedPreferences must already be assigned, which happens late in onCreate.
         */
        @JvmStatic
        fun applyPremium(activity: StopWatchActivity) {
            activity.isPremium = true
            activity.sharedPreferences.edit().putBoolean("pref_is_premium_user", true).apply()
            val adContainer = activity.findViewById<FrameLayout>(R.id.adContainer)
            val banner = activity.findViewById<POBBannerView>(R.id.banner)
            adContainer?.visibility = View.GONE
            banner?.visibility = View.GONE
        }

        @JvmStatic
        fun startAdSetup(activity: StopWatchActivity) {
            AdController.gatherConsent(activity, ProStatusCallback(activity, 0))
        }

        /**
         * Builds a PendingIntent that matches the one scheduleCountdownAlarm uses (request code 0,
         * the CountDownFinished component, the same flags), so AlarmManager cancels that alarm. It
         * then broadcasts STOP_UPDATE_NOTIFICATION.
         */
        @JvmStatic
        fun cancelCountdownAlarm(context: Context) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            val pendingIntent = PendingIntent.getBroadcast(
                context, 0, Intent(
                    context,
                    CountDownFinished::class.java
                ), PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            alarmManager?.cancel(pendingIntent)
            context.sendBroadcast(Intent("com.braretia.stopwatch.STOP_UPDATE_NOTIFICATION"))
        }

        /**
         * Cancels every notification this app has posted; a null manager is skipped.
         */
        @JvmStatic
        fun cancelNotifications(context: Context) {
            val mNM =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            if (mNM != null) {
                mNM.cancelAll()
            }
        }

        /**
         * Negative input is treated as 0, and hours appear only when they are non-zero. Example:
         * 3725 gives h = 1, m = 2, s = 5, so "1:02:05", and 125 gives "02:05".
         */
        @JvmStatic
        fun formatSeconds(seconds: Int): String {
            var seconds = seconds
            if (seconds < 0) {
                seconds = 0
            }
            val h = seconds / 3600
            val m = seconds % 3600 / 60
            val s = seconds % 60
            return if (h > 0) {
                String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, s)
            } else {
                String.format(Locale.getDefault(), "%02d:%02d", m, s)
            }
        }

        /**
         * Does nothing for a null view or a view without layout params; otherwise it sets the
         * width in pixels and reassigns the params so the view is laid out again.
         */
        @JvmStatic
        fun setViewWidth(px: Int, v: View?) {
            if (v == null) {
                return
            }

            val params = v.layoutParams
            if (params == null) {
                return
            }
            params.width = px
            v.layoutParams = params

        }

        /**
         * Always logs a fixed line through Logger, then ignores a null intent; exceptions from
         * startActivity are not caught.
         */
        @JvmStatic
        fun safeStartActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }

        /**
         * True only if a running process whose name equals the package name has foreground
         * importance; a null manager or process list gives false.
         */
        @JvmStatic
        fun isAppInForeground(context: Context): Boolean {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
                    ?: return false
            val runningAppProcesses = activityManager.runningAppProcesses ?: return false
            val packageName = context.packageName
            for (processInfo in runningAppProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && processInfo.processName == packageName) {
                    return true
                }
            }
            return false
        }

        /**
         * Saves the state, then asks TimerService to reset expired timers if resetExpired is true
         * and the app is in the foreground. It starts UpdateTimerService as a foreground service
         * when the watch runs and the timeIcon preference (default true) is on. Otherwise it
         * cancels all notifications and broadcasts STOP_UPDATE_NOTIFICATION.
         */
        @JvmStatic
        fun startCountAlarm(context: Context, resetExpired: Boolean) {
            Log.i("StopWatchActivity", "startCountAlarm")
            StopwatchPrefs.saveState(context, false, true)
            if (resetExpired) {
                val intent = Intent(context, TimerService::class.java)
                    .setAction("com.braretia.stopwatch.RESET_EXPIRED_TIMERS_UI")
                if (isAppInForeground(context)) {
                    context.startService(intent)
                }
            }
            if (StopWatchState.isRunning() && context.getSharedPreferences("StopWatch", 4).getBoolean(
                    "timeIcon", true
                )
            ) {
                context.startForegroundService(
                    Intent(context, UpdateTimerService::class.java)
                        .setAction("com.braretia.stopwatch.UPDATE_NOTIFICATION")
                )
            } else {
                cancelNotifications(context)
                context.sendBroadcast(Intent("com.braretia.stopwatch.STOP_UPDATE_NOTIFICATION"))
            }
        }

        /**
         * milliseconds is an absolute trigger time compared with StopwatchPrefs.now(), and a time
         * at or before now schedules nothing. The alarm type follows useRealTime: an
         * elapsed-realtime or wall-clock alarm, both waking the device. Before API 31, or when
         * exact alarms are allowed, the alarm is exact; otherwise the inexact setAndAllowWhileIdle
         * is used.
         */
        @JvmStatic
        fun scheduleCountdownAlarm(context: Context, milliseconds: Long) {
            val alarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager? ?: return
            val intent = Intent(context, CountDownFinished::class.java)
            val pendingIntent = PendingIntent.getBroadcast(
                context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            if (milliseconds <= StopwatchPrefs.now()) {
                return
            }
            val type = if (StopwatchPrefs.useRealTime) AlarmManager.ELAPSED_REALTIME_WAKEUP else AlarmManager.RTC_WAKEUP
            if (Build.VERSION.SDK_INT < 31 || alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExactAndAllowWhileIdle(type, milliseconds, pendingIntent)
            } else {
                alarmManager.setAndAllowWhileIdle(type, milliseconds, pendingIntent)
            }
        }
    }
}
