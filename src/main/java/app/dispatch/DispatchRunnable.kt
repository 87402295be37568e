/*
 * Wraps an integer code and two untyped arguments in a Runnable, so that one class can carry many
 * different deferred callbacks onto whatever thread runs it. The constructor only stores the three
 * values. run() switches on the code, casts param and another to the types that branch expects,
 * and either forwards them to a library method or does the work inline. A code paired with
 * arguments of the wrong type fails with a cast error only when run() executes, not when the
 * runnable is built. Most branches are single forwards; code 22 holds nearly all the logic: result
 * delivery, a throttled package comparison report and a timing event.
 */
package app.dispatch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView

import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.DispatchQueue
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.util.NetworkTypeObserver
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.media3.ui.PlayerView
import androidx.room.MultiInstanceInvalidationClient
import androidx.room.`MultiInstanceInvalidationClient$callback$1`
import androidx.room.TransactionExecutor
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.layout.WindowLayoutInfo
import androidx.window.layout.adapter.sidecar.SidecarWindowBackend
import androidx.work.impl.ExecutionListener
import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.background.greedy.TimeLimiter
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.utils.WorkForegroundRunnable
import androidx.work.impl.utils.futures.SettableFuture

import com.amazon.aps.ads.util.adview.ApsAdViewImpl
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdView
import com.amazon.device.ads.c0_2
import com.amazon.device.ads.c_2
import com.amazon.device.ads.d0
import com.amazon.device.ads.d_2
import com.amazon.device.ads.e0_2
import com.amazon.device.ads.k_2
import com.amazon.device.ads.l_2
import com.amazon.device.ads.p0_2
import com.amazon.device.ads.s0_2
import com.amazon.device.ads.t_2
import com.amazon.device.ads.u_2
import com.amazon.device.ads.v_2
import com.amazon.device.ads.w0_2
import com.amazon.device.ads.y_2
import com.amazon.device.ads.z0_2
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.impl.adview.a_2
import com.applovin.impl.p2
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.sdk.nativeAd.b_2
import com.applovin.sdk.AppLovinAd
import com.iab.omid.library.amazon.adsession.AdSession
import com.ogury.ad.internal.a8
import com.ogury.ad.internal.n9_2
import com.ogury.ad.internal.ne

import java.net.URI
import java.util.Arrays
import java.util.StringTokenizer

import org.json.JSONException

import metrics.f

import app.work.x_2

/**
 * Runs one of several library callbacks, picked by [type], with [param] and [another] as its arguments.
 */
class DispatchRunnable(
    val type: Int,
    val param: Any?,
    val another: Any?
) : Runnable {

    /**
     * Widens the String argument to Any? and delegates, so both constructors build the same
     * object; the type parameter only affects which overload a caller with a String matches.
     */
    constructor(type: Int, param: String?, another: Any?) : this(type, param as Any?, another)

    /**
     * Each call runs exactly one branch. Any code outside 0–28 lands in the final else, which
     * treats the arguments as the native-ad pair, so an unknown code fails at its casts unless the
     * arguments happen to fit that pair.
     */
    override fun run() {
        when (type) {
            0 -> a8.a(param as String?, another as a8)
            1 -> n9_2.a(param as n9_2, another as ne)
            2 -> {
                val transition = param as ViewTransition
                // Two tag ids are read from the transition, and -1 in either one skips its pass.
                // Each view first gets the current System.nanoTime() under the first id, then has
                // the tag under the second id set to null; if both ids are equal, the null wins
                // because that pass runs second.
                val setsTag: Int = transition.p
                val views = another as Array<View>
                if (setsTag != -1) {
                    for (view in views) {
                        view.setTag(setsTag, System.nanoTime())
                    }
                }
                if (transition.q != -1) {
                    val count = views.size
                    var index = 0
                    while (index < count) {
                        views[index].setTag(transition.q, null)
                        index++
                    }
                }
            }
            // The typeface is handed to the font callback unchanged; a null another fails the
            // non-null cast before the call.
            3 -> {
                (param as ResourcesCompat.FontCallback).c(another as Typeface)
            }
            4 -> {
                val queue = param as DispatchQueue
                val runnable = another as Runnable
                run {
                    throw NullPointerException()
                }
            }
            5 -> SimpleBasePlayer.p(param as SimpleBasePlayer, another as x_2)
            6 -> NetworkTypeObserver.a(param as NetworkTypeObserver, another as NetworkTypeObserver.Listener)
            // The argument order is reversed here compared with the neighbouring branches: another
            // holds the dispatcher and param holds the string.
            7 -> AudioRendererEventListener.EventDispatcher.l(another as AudioRendererEventListener.EventDispatcher, param as String)
            8 -> DefaultAudioSink.b(param as AudioSink.Listener, another as AudioSink.AudioTrackConfig)
            9 -> SphericalGLSurfaceView.b(param as SphericalGLSurfaceView, another as SurfaceTexture)
            10 -> {
                PlayerView.a(param as PlayerView, another as Bitmap)
            }
            11 -> {
                val client = param as MultiInstanceInvalidationClient
                val tables = another as Array<String?>
                `MultiInstanceInvalidationClient$callback$1`.b
                val copyOf: Array<String?> = Arrays.copyOf(tables, tables.size)
                run {
                    throw NullPointerException()
                }
            }
            // The finally block makes the call on the executor run whether or not the command
            // throws; an exception from the command still propagates out of run() after that call.
            12 -> {
                val command = param as Runnable
                val executor = another as TransactionExecutor
                try {
                    command.run()
                } finally {
                    executor.a()
                }
            }
            13 -> {
                // The split info list is passed on as a raw ArrayList, so its element type is not
                // checked at this point.
                val wrapper = param as ExtensionEmbeddingBackend.SplitListenerWrapper
                val splitInfoList = another as ArrayList<*>
                ExtensionEmbeddingBackend.SplitListenerWrapper.a(wrapper, splitInfoList)
            }
            14 -> {
                SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(
                    param as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper,
                    another as WindowLayoutInfo
                )
            }
            15 -> {
                val processor = param as Processor
                val id = another as WorkGenerationalId
                // Iteration happens while holding the monitor of processor.k, so code that
                // synchronizes on that same object cannot change the list in processor.j mid-loop.
                // Each listener receives the same id with false; an empty list notifies no one.
                synchronized(processor.k) {
                    val listeners: MutableIterator<ExecutionListener> =
                        (processor.j as ArrayList<ExecutionListener>).iterator()
                    while (listeners.hasNext()) {
                        listeners.next().c(id, false)
                    }
                }
            }
            16 -> {
                val worker = param as WorkerWrapper
                val future = another as SettableFuture<*>
                // Cancellation is propagated one way: if the wrapper's r future is cancelled, the
                // given future is cancelled with interruption allowed; otherwise the given future
                // is left untouched.
                if (worker.r.isCancelled) {
                    future.cancel(true)
                }
            }
            17 -> {
                val limiter = param as TimeLimiter
                val token = another as StartStopToken
                limiter.b.a(token, 3)
            }
            18 -> {
                val listeners = param as List<*>
                val tracker = another as ConstraintTracker<*>
                // Every listener gets the same tracker.e value. The element type is unchecked, so
                // a list holding something other than listeners fails only when its element is
                // used.
                val iterator: Iterator<ConstraintListener<Any?>> =
                    (listeners as List<ConstraintListener<Any?>>).iterator()
                while (iterator.hasNext()) {
                    with(iterator.next()) { a(tracker.e) }
                }
            }
            19 -> {
                val foregroundRunnable = param as WorkForegroundRunnable
                val future = another as SettableFuture<Any?>
                // If b is still live, the given future is handed, through k, the future returned
                // by getForegroundInfoAsync(); if b was cancelled, the given future is cancelled
                // too instead of starting that work.
                if (!foregroundRunnable.b.isCancelled) {
                    future.k(foregroundRunnable.e.getForegroundInfoAsync())
                } else {
                    future.cancel(true)
                }
            }
            // The click is reported to the listener stored in n, together with the ad view taken
            // from another.
            20 -> (param as com.amazon.device.ads.j).n.onAdClicked(another as DTBAdView)
            21 -> {
                // When l_2 holds no web view the script is dropped without any log; otherwise it
                // is evaluated with a k_2 result callback built from the same script text.
                val webView: WebView? = (another as l_2).l
                if (webView != null) {
                    val script = param as String
                    webView.evaluateJavascript(script, k_2(script))
                }
            }

            // Delivers a bid result, then records a timing event. A g whose a equals 1 takes the
            // success path; any other g goes to onFailure. With no callback at all, only a log
            // line is written, but the timing event below is still built.
            22 -> {
                val bidLoader = param as u_2
                val request = another as s0_2
                // The time is captured before any callback runs, so the event recorded at the end
                // carries the moment this branch started, not the moment after the callbacks and
                // the wrapping check finished.
                val currentTimeMillis: Long = System.currentTimeMillis()
                if (bidLoader.e != null) {
                    if (bidLoader.g != null && bidLoader.g.a == 1) {
                        val sb = StringBuilder()
                        sb.append("Invoking onSuccess() callback for pricepoints: [")
                        val pricePoints: v_2 = bidLoader.c
                        var defaultPricePoint: String? = null
                        try {
                            // The log shows the first price point as formatted by pricePoints.e.
                            // An empty e collection logs the text null; an
                            // IllegalArgumentException is reported and also leaves null in the
                            // log.
                            defaultPricePoint = if (pricePoints.e.size != 0) {
                                pricePoints.e(pricePoints.b().get(0) as y_2)
                            } else {
                                null
                            }
                        } catch (e: IllegalArgumentException) {
                            s0.a_2.f(2, 1, "Fail to execute getDefaultPricePoints method", e)
                        }
                        sb.append(defaultPricePoint)
                        sb.append("]")
                        p0_2.a(sb.toString())
                        // The log line is written before onSuccess, so it appears even if the
                        // callback throws.
                        bidLoader.e.onSuccess(bidLoader.c)
                        p0_2.a("Performing SDK wrapping detection. Will submit a report if needed.")
                        z0_2.d()
                        // The last ping time is read as a boxed Long. A missing entry comes back
                        // as null, which counts as due.
                        val lastPing = z0_2.f(Long::class.javaObjectType, "sdk-wrapper-ping") as Long?

                        val now = r0.e_2.c()
                        // The detection runs at most once a week (604800000 ms).
                        val pingDue = lastPing == null || now - lastPing.toLong() > 604800000L
                        // The new time is stored before the comparison runs. So even when the
                        // package name is unreadable, the names match, or sampling skips the
                        // report, the next check still waits a full interval.
                        if (pingDue) {
                            z0_2.i(now, "sdk-wrapper-ping")
                        }
                        if (pingDue) {
                            val callback: DTBAdCallback = bidLoader.e
                            val context: Context = c_2.d.applicationContext
                            // If the callback class has no package, or reading its name throws,
                            // the exception is swallowed and callbackPackage stays null, which
                            // ends the check without a report.
                            val callbackPackage = try {
                                callback.javaClass.getPackage().name
                            } catch (unused: Exception) {
                                null
                            }
                            if (callbackPackage != null) {
                                val packageName: String = context.applicationInfo.packageName
                                val stringTokenizer =
                                    StringTokenizer(callbackPackage, ".")
                                val stringTokenizer2 =
                                    StringTokenizer(packageName, ".")
                                val countTokens: Int = stringTokenizer.countTokens()
                                val countTokens2: Int = stringTokenizer2.countTokens()
                                // The callback counts as wrapped when its package differs from the app's in the first two parts.
                                var wrapperPackage: t_2? = null
                                // For example, callback package com.example.sdk against app
                                // com.example.app matches on com and example, so no record is
                                // made; org.wrap.x against com.example.app differs at the first
                                // part and makes one. If either name has fewer than two
                                // dot-separated parts, a record is always made.
                                if (countTokens >= 2 && countTokens2 >= 2) {
                                    var i = 0
                                    while (true) {
                                        if (i >= 2) {
                                            break
                                        }
                                        if (!stringTokenizer.nextToken()
                                                .equals(stringTokenizer2.nextToken())
                                        ) {
                                            wrapperPackage = t_2()
                                            wrapperPackage.b = packageName
                                            wrapperPackage.a = callbackPackage
                                            break
                                        }
                                        i++
                                    }
                                } else {
                                    wrapperPackage = t_2()
                                    wrapperPackage.b = packageName
                                    wrapperPackage.a = callbackPackage
                                }
                                if (wrapperPackage != null) {
                                    // The setting is read as a percentage and turned into a
                                    // fraction: 25 gives 0.25, so about a quarter of due checks
                                    // send a report. toInt() drops any fraction first. A result of
                                    // -1 gives -0.01, which Math.random() (never negative) can
                                    // never meet, so nothing is sent.
                                    val sampleRate: Double = (
                                            d0.a(-1, "wrapping_pixel", "sample_rates")
                                                .toInt()
                                                .toFloat()
                                                .div(100.0f)
                                        )
                                        .toDouble()
                                    if (Math.random() <= sampleRate) {
                                        val hashMap = HashMap<String?, Any?>()
                                        hashMap["expected_package"] = wrapperPackage.b
                                        hashMap["wrapper_package"] = wrapperPackage.a
                                        val url: String = request.d
                                        val urlWithScheme =
                                            (if (url.startsWith("https://") || url.startsWith("http://")) "" else "https://") + url
                                        val host: String? = try {
                                            URI(urlWithScheme).host
                                        } catch (unused: Exception) {
                                            p0_2.d(
                                                String.format(
                                                    "The url %s that is passed for parsing is invalid. Please check the URL",
                                                    urlWithScheme
                                                )
                                            )
                                            null
                                        }
                                        val instance = e0_2.d
                                        val packagePair = t_2()
                                        packagePair.a = null
                                        packagePair.b = host
                                        val metricEvent = c0_2()
                                        metricEvent.b = -1
                                        metricEvent.a("alert_sdk_wrapping_v2")
                                        try {
                                            // Only String, Int, Long and Boolean values are copied
                                            // into the event, and any other type is skipped. Here
                                            // both values are non-null strings, so both keys are
                                            // copied. A JSONException stops the copying, but the
                                            // event is still queued.
                                            for (key: String? in hashMap.keys) {
                                                val value: Any? = hashMap[key]
                                                if (value is String) {
                                                    metricEvent.d.put(key, value)
                                                } else if (value is Int) {
                                                    metricEvent.d.put(key, value as Int)
                                                } else if (value is Long) {
                                                    metricEvent.d.put(key, value as Long)
                                                } else if (value is Boolean) {
                                                    metricEvent.d.put(key, value as Boolean)
                                                }
                                            }
                                        } catch (e2: JSONException) {
                                            p0_2.e("c0", "Invalid JSON conversion:" + e2.message)
                                        }
                                        metricEvent.c = packagePair
                                        instance.a(metricEvent)
                                        instance.b()
                                    }
                                }
                            }
                        }
                    } else {
                        val sb4 = StringBuilder()
                        sb4.append("Invoking onFailure() callback with errorCode: ")
                        val bidError = bidLoader.g
                        // The status name is used only for the log: values outside 1–6 log as the
                        // text null. The same error object is then passed to onFailure.
                        val errorName = when (bidError.a) {
                            1 -> "NO_ERROR"
                            2 -> "NETWORK_ERROR"
                            3 -> "NETWORK_TIMEOUT"
                            4 -> "NO_FILL"
                            5 -> "INTERNAL_ERROR"
                            6 -> "REQUEST_ERROR"
                            else -> "null"
                        }
                        sb4.append(errorName)
                        sb4.append("[")
                        sb4.append(bidError.b)
                        sb4.append("]")
                        p0_2.a(sb4.toString())
                        bidLoader.e.onFailure(bidLoader.g)
                    }
                } else {
                    // There is no callback to notify, but the timing event after this block is
                    // still built and sent.
                    p0_2.d("No callback -DTBAdCallback- provided to loadAd() to handle success or failure.")
                }
                // The whole event build sits in a try block, so a RuntimeException is reported
                // instead of escaping the runnable. That includes get(0) on an empty price point
                // list in the success case.
                try {
                    val builder = jb.y_2(24)
                    val perfModel = builder.c as v0.k_2
                    perfModel.f = bidLoader.q
                    // When no mediation name has been set, the network name stays null.
                    val networkName = if (c_2.i.containsKey("mediationName")) c_2.i.get("mediationName") as String? else null
                    perfModel.b = networkName
                    var slotId: String? = null
                    val aaxEvent: f
                    val error = bidLoader.g
                    // Success is decided again from g alone, whether or not a callback existed.
                    // The event is built with 1 on success and 2 otherwise, together with
                    // bidLoader.s.
                    if (error != null && error.a == 1) {
                        val pricePoint: y_2 = bidLoader.c.b().get(0) as y_2
                        aaxEvent = f(1, bidLoader.s)
                        val adType: d_2? = pricePoint.c
                        val height: Int = pricePoint.b
                        val width: Int = pricePoint.a
                        var adFormat: o0.a_2? = null
                        if (adType != null) {
                            try {
                                // Ordinal 0 is classified by size: 320x50 gives BANNER, 300x250
                                // gives MREC and 728x90 gives LEADERBOARD. Ordinals 1 and 2 give
                                // INTERSTITIAL. Any other ordinal or size leaves the format null,
                                // so perfModel.e keeps its previous value.
                                val ordinal = adType.ordinal
                                if (ordinal != 0) {
                                    if (ordinal == 1 || ordinal == 2) {
                                        adFormat = o0.a_2.INTERSTITIAL
                                    }
                                } else if (height == 50 && width == 320) {
                                    adFormat = o0.a_2.BANNER
                                } else if (height == 250 && width == 300) {
                                    adFormat = o0.a_2.MREC
                                } else if (height == 90 && width == 728) {
                                    adFormat = o0.a_2.LEADERBOARD
                                }
                            } catch (e9: RuntimeException) {
                                s0.a_2.f(1, 1, "Error on getting AdFormat", e9)
                            }
                        }
                        if (adFormat != null) {
                            perfModel.e = adFormat.toString()
                        }
                        val responsePricePoints: v_2 = bidLoader.c
                        // The slot id is set only on success; on failure slotId stays null when
                        // the builder is handed on.
                        slotId = responsePricePoints.a
                        perfModel.d = responsePricePoints.b
                    } else {
                        aaxEvent = f(2, bidLoader.s)
                    }
                    aaxEvent.f = bidLoader.j
                    aaxEvent.b = bidLoader.r
                    // This is the start time captured at the top of the branch, not the current
                    // time.
                    aaxEvent.c = currentTimeMillis
                    perfModel.g = aaxEvent
                    s0.a_2.a(slotId, builder)
                } catch (e2: RuntimeException) {
                    s0.a_2.f(1, 1, "Error in sending the bid event in ad request", e2)
                }
            }

            23 -> {
                val apsAdViewImpl = another as ApsAdViewImpl
                val adSession: AdSession? = (param as w0_2).b
                // Without an ad session the failure is reported and the view is never registered.
                // A RuntimeException from registration is reported instead of thrown, and the
                // success log is skipped.
                if (adSession == null) {
                    s0.a_2.f(1, 2, "OMIDSDK Failed to create ad session on register Ad View", null)
                } else {
                    try {
                        adSession.registerAdView(apsAdViewImpl)
                        p0_2.h("w0", "OMSDK : Open measurement ad view registered")
                    } catch (e5: RuntimeException) {
                        s0.a_2.f(1, 1, "OMIDSDK Failed to register ad view", e5)
                    }
                }
            }

            // another is unboxed to Long for this call, so a null or a differently boxed number
            // fails at the cast.
            24 -> {
                AppLovinFullscreenActivity.e(param as AppLovinFullscreenActivity, another as Long)
            }

            25 -> {
                AppLovinFullscreenActivity.f(param as AppLovinFullscreenActivity, another as p2)
            }

            26 -> {
                // The touch event is forwarded together with its view; the ordering of these codes
                // carries no meaning beyond the selection in this switch.
                a_2.a(param as a_2, another as MotionEvent)
            }

            27 -> {
                a_2.s(param as a_2, another as WebView)
            }

            28 -> {
                a_2.o(param as a_2, another as AppLovinAd)
            }

            else -> b_2.e(param as b_2, another as AppLovinNativeAdImpl)
        }
    }
}
