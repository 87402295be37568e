/*
 * Serves as a single Runnable for many unrelated tasks: each kind casts target to one type and
 * either passes it to a static helper or runs inline logic. Inline cases dispatch process pause
 * and stop events, hide or fade views, download a remote config and optionally save it, submit
 * queued metrics in order, release a DRM session reference, and count down a pending total under a
 * lock. A target of the wrong type for its kind throws ClassCastException, and any kind outside 0
 * to 28 falls to the DownloadHelper case.
 */
package app.dispatch

import android.view.View
import android.view.animation.AlphaAnimation
import androidx.core.util.Consumer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.video.CompositingVideoSinkProvider
import androidx.window.area.WindowAreaControllerImpl
import androidx.window.area.WindowAreaPresentationSessionCallback
import androidx.window.area.WindowAreaSessionCallback
import androidx.window.layout.adapter.extensions.ExtensionWindowBackendApi0
import androidx.work.CoroutineWorker
import com.amazon.device.ads.DTBInterstitialActivity
import com.amazon.device.ads.d0
import com.amazon.device.ads.e0_2
import com.amazon.device.ads.k0_2
import com.amazon.device.ads.l_2
import com.amazon.device.ads.m0_2
import com.amazon.device.ads.o0_2
import com.amazon.device.ads.p0_2
import com.amazon.device.ads.r0_2
import com.amazon.device.ads.s0_2
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.impl.communicator.CommunicatorMessageImpl
import com.applovin.impl.communicator.MessagingServiceImpl
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.t1_2
import com.ironsource.sdk.mediation.R
import com.ogury.ad.internal.a2_2
import com.ogury.ad.internal.a8
import com.ogury.ad.internal.bh
import com.ogury.ad.internal.zi
import ads.adapter.VideoBannerAd
import diagnostics.TaggedLog
import reporting.ErrorReporter
import settings.FeatureFlags
import java.io.File
import java.io.FileWriter

// Runs one of several actions, chosen by kind, against target.
class ActionRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() { when (kind) {
        0 -> a2_2.a((target as a2_2))
        1 -> a8.a((target as a8))
        2 -> zi.a((target as bh))
        3 -> (target as ProcessLifecycleOwner).run {
            val registry = g
            // ON_PAUSE fires only when c is 0, and d records it so the stop check below can
            // require a prior pause.
            if (c == 0) {
                d = true
                registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            }
            // ON_STOP needs b at 0 and d set, here or earlier, so when both events fire in one
            // run, pause always comes before stop.
            if (b == 0 && d) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                e = true
            }
        }
        4 -> DefaultAnalyticsCollector.Q((target as DefaultAnalyticsCollector))
        5 -> CompositingVideoSinkProvider.a((target as CompositingVideoSinkProvider))
        6 -> WindowAreaControllerImpl.b((target as WindowAreaPresentationSessionCallback))
        7 -> WindowAreaControllerImpl.a((target as WindowAreaSessionCallback))
        8 -> WindowAreaControllerImpl.RearDisplaySessionConsumer.b((target as WindowAreaControllerImpl.RearDisplaySessionConsumer))
        9 -> ExtensionWindowBackendApi0.a((target as Consumer<*>))
        10 -> CoroutineWorker.a((target as CoroutineWorker))
        11 -> (target as VideoBannerAd).run {
            controlsContainer?.run {
                // Starts a 200 ms fade from opaque to transparent and sets GONE in the same step;
                // a null controlsContainer skips both.
                startAnimation(AlphaAnimation(1f, 0f).apply { duration = 200L })
                visibility = View.GONE
            }
        }
        12 -> (target as l_2).run {
            l?.visibility = View.GONE
        }
        13 -> (target as DTBInterstitialActivity).run {
            val closeIndicator = findViewById<View>(R.id.mraid_close_indicator)
            b()
            closeIndicator.visibility = View.VISIBLE
        }
        14 -> (target as d0).run {
            val remoteFile = "aps_mobile_client_config.json"
            try {
                // The request targets the base from f.a followed by the file name; b() runs it,
                // and g is returned only when d is 200, otherwise the throw lands in the outer
                // catch.
                val config = o0_2(com.amazon.device.ads.f.a(remoteFile) + remoteFile)
                    .apply { e = m0_2.d() }.run {
                        b()
                        if (d != 200) throw RuntimeException("resource $remoteFile not available")
                        g
                    }
                // Saving a local copy depends on the flag, but i(config) runs after any successful
                // download either way.
                if (FeatureFlags.instance.isEnabled()) {
                    val dir = com.amazon.device.ads.c_2.d.filesDir
                    @Suppress("SpellCheckingInspection") val tempFile = try {
                        File.createTempFile("temp", "json", dir)
                    } catch (e: Exception) {
                        TaggedLog.error("d0", "Error creating the temporary file")
                        null
                    }
                    // The && short-circuits, so no write is tried on a null temp file; written is
                    // true only if the whole text was written without an exception.
                    val written = tempFile != null && try {
                        tempFile.run { FileWriter(this).use { it.write(config) } }
                        true
                    } catch (e: Exception) {
                        TaggedLog.error("d0", "Error creating the temporary file")
                        false
                    }
                    // Deletes any existing copy under config, then renames the temp file onto that
                    // path; a failed rename is only logged, so the temp file stays and i(config)
                    // still runs.
                    if (written) File("${dir.absolutePath}/config/$remoteFile").run {
                        if (exists()) delete()
                        if (!tempFile!!.renameTo(this)) p0_2.d("Rename failed")
                    }
                }
                // Skipped whenever anything above throws, including the status check; that
                // exception goes to ErrorReporter instead.
                i(config)
            } catch(e: Exception) { ErrorReporter.report(1, 1,
                    "Error loading the configuration from web", e) }
        }
        15 -> (target as e0_2).c()
        16 -> (target as r0_2).run {
            var i = 0
            p0_2.a("Starting metrics submission..")
            val iterator = a.iterator()
            while (iterator.hasNext()) {
                val metric = iterator.next() as s0_2
                p0_2.a("Starting metrics submission - Sequence ${++i}")
                val metricUrl = metric.d
                // Entries with no URL are removed and skipped without ending the loop.
                if (metricUrl == null) {
                    iterator.remove()
                    p0_2.a("No metric url found- Sequence $i, skipping..")
                    continue
                }
                val url = metricUrl + k0_2.f(metric.toString())
                p0_2.a("Metrics URL:$url")
                try {
                    val request = o0_2(url)
                    request.e = m0_2.d()
                    request.b()
                    // Only a 200 removes the entry; otherwise it stays in a. Example: with three
                    // queued entries where the second gets 500, the first is removed and the
                    // second and third remain for a later run.
                    if (request.d == 200) {
                        p0_2.a("Metrics submitted- Sequence $i")
                        iterator.remove()
                        continue
                    }
                    p0_2.a("Metrics submission failed- Sequence $i, response invalid")
                } catch (e: Exception) {
                    p0_2.a("Metrics submission failed- Sequence $i, encountered error:$e")
                }
                // Stop at the first submission that did not succeed.
                break
            }
            p0_2.a("Metrics submission thread complete.")
        }
        17 -> AppLovinFullscreenActivity.d((target as AppLovinFullscreenActivity))
        18 -> MessagingServiceImpl.d((target as CommunicatorMessageImpl))
        19 -> com.applovin.impl.sdk.b_2.a((target as com.applovin.impl.sdk.b_2))
        20 -> com.applovin.impl.sdk.g.a((target as com.applovin.impl.sdk.g))
        21 -> com.applovin.impl.sdk.network.b_2.d((target as com.applovin.impl.sdk.network.b_2))
        22 -> MaxNativeAdView.c((target as MaxNativeAdView))
        23 -> MaxAdPlacer.c((target as MaxAdPlacer))
        24 -> (target as t1_2).c()
        25 -> com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector.h0((target as com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector))
        26 -> (target as com.google.android.exoplayer2.drm.h).run {
            // While d is false, a run releases b through c when c is non-null, removes this from
            // e's preacquired references and sets d, so repeat runs skip all of it.
            if (!d) {
                c?.release(b)
                e.preacquiredSessionReferences.remove(this)
                d = true
            }
        }
        27 -> (target as com.google.android.exoplayer2.drm.d_2).release(null)
        28 -> (target as com.google.android.exoplayer2.mediacodec.f).run {
            // Under lock a and unless l is set, k drops by one: reaching exactly 0 calls a(),
            // going below 0 stores an IllegalStateException in m. Example: k of 1 becomes 0 and
            // a() runs; k of 0 becomes -1 and m is set; k of 3 becomes 2 and nothing else happens.
            synchronized(a) {
                if (!l) {
                    k -= 1L
                    val remaining = k
                    if (remaining <= 0L) {
                        if (remaining < 0L) {
                            val error = IllegalStateException()
                            // Re-entering a's monitor is allowed since JVM monitors are reentrant.
                            synchronized(a) {
                                m = error
                            }
                        } else {
                            a()
                        }
                    }
                }
            }
        }
        else -> DownloadHelper.g((target as DownloadHelper))
    } }
}
