/*
 * Reacts to AppLovin MAX events for an app-open ad. When the ad fails to show or is hidden, it
 * clears the AppOpenAdShower's current ad and showing flag, then asks the shower to load the next
 * ad.
 */
package com.amazon.device.ads

import android.app.Activity
import android.os.SystemClock
import ads.AdDisplayCallback
import common.AppOpenAdShower
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.braretia.stopwatch.StopWatchActivity
import app.stopwatch.state.StopwatchPrefs

internal class AdDataHolder : MaxAdListener {

    private val primary: Any?
    private var secondary: Any?
    private var tertiary: Any?

    private var kind = 0

    constructor(primary: Any?, secondary: Any?, tertiary: Any?, kind: Int) {
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
        this.kind = kind
    }

    /**
     * The handlers cast secondary to Activity and tertiary to AppOpenAdShower, so this argument
     * order must hold or the casts throw.
     */
    constructor(shower: AppOpenAdShower, callback: AdDisplayCallback, activity: Activity) : this(
        callback,
        activity,
        shower,
        12
    )

    override fun onAdLoaded(ad: MaxAd) {}

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}

    override fun onAdDisplayed(ad: MaxAd) {}

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        val shower = tertiary as AppOpenAdShower
        shower.appOpenAd = null
        shower.isShowingAd = false
        shower.loadAd(secondary as Activity?)
    }

    override fun onAdClicked(ad: MaxAd) {}

    override fun onAdHidden(ad: MaxAd) {
        val shower = tertiary as AppOpenAdShower
        shower.appOpenAd = null
        shower.isShowingAd = false
        val activity = secondary as Activity?
        if (activity is StopWatchActivity) {
            activity.isAdShowing = false
        }
        // elapsedRealtime counts from boot, so the saved time is unaffected by wall-clock changes.
        StopwatchPrefs.saveAdTime(
            shower.application,
            SystemClock.elapsedRealtime()
        )
        shower.loadAd(activity)
    }
}
