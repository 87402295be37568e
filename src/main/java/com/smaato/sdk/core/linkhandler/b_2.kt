/*
 * Defers one call as a Runnable: the constructor stores a numeric kind and two untyped values, and
 * run() uses kind to pick one static helper, casting target and argument to the types that helper
 * takes. Nothing is checked when the object is built, so a wrong pairing only fails when run()
 * executes, with a cast exception. Two branches do their work inline instead of delegating: one
 * attaches an AdOptionsView to a view, the other completes a worker's result future while holding
 * a lock.
 */
package com.smaato.sdk.core.linkhandler

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.work.ListenableWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import androidx.work.impl.workers.ConstraintTrackingWorkerKt

import com.amazon.aps.ads.util.adview.ApsAdViewImpl
import com.facebook.ads.AdOptionsView
import com.inmobi.ads.InMobiAudio
import com.inmobi.ads.InMobiBanner
import com.inmobi.media.C1
import com.inmobi.media.C7
import com.inmobi.media.G6
import com.inmobi.media.I0
import com.inmobi.media.P7
import com.inmobi.media.Q0
import com.inmobi.media.md
import com.smaato.sdk.core.mvvm.repository.SmaatoSdkRepository
import com.smaato.sdk.core.util.fi.Consumer
import com.smaato.sdk.core.violationreporter.AdQualityViolationReporter
import com.smaato.sdk.video.vast.tracking.VastBeaconTracker
import com.smaato.sdk.video.vast.tracking.VastErrorTracker
import com.smaato.sdk.video.vast.widget.element.VastElementView
import com.tappx.sdk.android.AdRequest
import com.tappx.sdk.android.TappxBanner
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.UnityAdsImplementation
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager
import com.unity3d.services.ads.gmascar.models.BiddingSignals
import com.unity3d.services.ads.operation.show.ShowOperationState
import com.unity3d.services.core.properties.a_2
import com.unity3d.services.store.core.api.Store
import com.vungle.ads.BidTokenCallback
import com.vungle.ads.internal.VungleInternal
import com.vungle.ads.internal.load.DefaultAdLoader
import com.vungle.ads.internal.load.`DefaultAdLoader$fetchAdMetadata$1`
import com.vungle.ads.internal.platform.AndroidPlatform
import com.vungle.ads.internal.session.UnclosedAdDetector
import com.vungle.ads.internal.ui.VungleWebClient
import com.vungle.ads.internal.util.ImageLoader

import common.LazyDelegate

import images.ImageCallback
import images.ImageListener

import concurrent.ResultFuture

// Runs one of several deferred SDK calls, selected by kind.
class b_2 : Runnable {
    /**
     * Picks the branch in run(). Values 0 to 28 each have their own case, and every other value,
     * negative ones included, falls to the final else branch.
     */
    val kind: Int
    /**
     * Usually the object the chosen helper acts on, but kinds 19 and 20 cast it to a String and
     * kind 25 casts it to an Int. Both fields are nullable, yet most casts are to non-null types,
     * so a null there throws when run() executes.
     */
    val target: Any?
    val argument: Any?

    override fun run() {
        // Each branch only casts and forwards. Generic casts such as List<String> are unchecked at
        // runtime because of type erasure, so a wrong element type surfaces later, inside the
        // called helper.
        when (kind) {
            0 -> LinkHandler.a(target as LinkHandler, argument as List<*>)
            1 -> SmaatoSdkRepository.l(target as SmaatoSdkRepository, argument as List<String>)
            2 -> SmaatoSdkRepository.p(target as Consumer<*>, argument as Throwable)
            3 -> SmaatoSdkRepository.q(target as SmaatoSdkRepository, argument as Consumer<*>)
            4 -> AdQualityViolationReporter.a(
                target as AdQualityViolationReporter,
                argument as String
            )

            // This is the only cast to a nullable type, so a null set is passed through rather
            // than failing here.
            5 -> VastBeaconTracker.a(target as VastBeaconTracker, argument as Set<String?>?)
            6 -> VastErrorTracker.a(target as VastErrorTracker, argument as String)
            7 -> VastElementView.g(target as VastElementView, argument as String)
            8 -> TappxBanner.b(target as TappxBanner, argument as AdRequest)
            9 -> UnityAdsImplementation.a(
                target as IUnityAdsLoadListener,
                argument as String
            )

            10 -> BiddingBaseManager.a(target as BiddingBaseManager, argument as BiddingSignals)
            11 -> BiddingBaseManager.b(target as BiddingBaseManager, argument as String)
            12 -> ShowOperationState.b(target as ShowOperationState, argument as String)
            13 -> ShowOperationState.d(
                target as ShowOperationState,
                argument as UnityAds.UnityAdsShowCompletionState
            )

            14 -> VungleInternal.a(target as BidTokenCallback, argument as LazyDelegate)
            15 -> `DefaultAdLoader$fetchAdMetadata$1`.a(target as DefaultAdLoader, argument as Throwable)
            16 -> AndroidPlatform.b(
                target as AndroidPlatform,
                argument as androidx.core.util.Consumer<String?>
            )

            17 -> UnclosedAdDetector.a(target as UnclosedAdDetector, argument as String)
            18 -> VungleWebClient.a(target as VungleWebClient, argument as WebView)
            19 -> ImageLoader.b(target as String, argument as ImageCallback)
            20 -> ImageLoader.a(target as String, argument as ImageListener)
            21 -> {
                val view = target as View
                val nativeAdView: AdOptionsView = argument as AdOptionsView
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height. These
                // params are not applied here; they are handed to the posted runnable.
                val layoutParams = FrameLayout.LayoutParams(-2, -2)
                // A target that is not a ViewGroup gets nothing added, but the runnable below is
                // still posted.
                if (view is ViewGroup) {
                    view.addView(nativeAdView)
                }
                // post queues the runnable on the options view's message queue, so it runs later
                // rather than inline.
                nativeAdView.post(a_2(layoutParams, view, nativeAdView, 8))
            }

            22 -> {
                target as ConstraintTrackingWorker
                val workerResultFuture = argument as ResultFuture
                // Reading target.d and completing target.e both happen while holding the lock on
                // target.c, so the two steps cannot interleave with other code that locks the same
                // object.
                synchronized(
                    target.c
                ) {
                    // When the flag is set, target.e is completed with Retry and
                    // workerResultFuture is ignored. Otherwise target.e follows
                    // workerResultFuture's outcome through setFuture.
                    if (target.d) {
                        val future = target.e
                        val str = ConstraintTrackingWorkerKt.a
                        future.set(ListenableWorker.Result.Retry())
                    } else {
                        target.e.setFuture(workerResultFuture)
                    }
                }
            }

            23 -> InMobiBanner.a(
                target as InMobiBanner,
                argument as (() -> Unit)
            )

            24 -> ApsAdViewImpl.g(target as ApsAdViewImpl, argument as String)
            25 -> Store.a(target as Int, argument as String)
            26 -> C1.a(target as C1, argument as InMobiAudio)
            27 -> C7.a(target as C7, argument as md)
            28 -> G6.a(target as G6, argument as Context)
            else -> I0.a(target as P7, argument as Q0)
        }
    }

    /**
     * Stores the values exactly as given. run() can be called more than once and repeats the same
     * call each time.
     */
    constructor(kind: Int, target: Any?, argument: Any?) {
        this.kind = kind
        this.target = target
        this.argument = argument
    }
}
