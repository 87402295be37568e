/*
 * Builds and plays an IMA video ad inside a banner-sized view and reports the result through the
 * load continuation. The view-building methods must run before load, because load passes
 * playerView to the media source factory with a non-null assertion. load wires an IMA ads loader
 * to an ExoPlayer so that the ad tag plays around a content item. The event and error handlers,
 * built with code 0, write back into the public playback flags and view fields. A main-thread
 * handler drives the fading play/pause button, and a separate delayed task is queued half a second
 * after load.
 */
package ads.adapter

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.net.toUri
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdHost
import ads.mediation2.AdLoadContinuation
import app.dispatch.ActionRunnable
import app.dispatch.ClickDispatcher
import app.tasks.TaskRunnable
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory

/**
 * Its members are public because the separate handler, listener and runnable classes cast the host
 * and read or change them.
 */
class VideoBannerAd(
    val config: AdConfiguration2,
    val listener: AdLoadContinuation
) : AdHost {

    val context: Context = config.context
    var player: ExoPlayer? = null
    var adsLoader: ImaAdsLoader? = null
    /**
     * showControls uses this handler to post the hide task, and the error handler removes that
     * task from it during teardown.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    var adContainer: FrameLayout? = null
    var playerView: PlayerView? = null
    var toggleButton: ImageButton? = null

    var isPlaying = false
    /**
     * When isUserPaused is true, content does not resume on its own after an ad ends or fails.
     */
    var isUserPaused = false
    var isAdPlaying = false
    var resumeAdOnError = false

    var elapsedTime: Long = 0
    /**
     * Holds the single pending hide task, so it can be cancelled before a new one is posted or
     * during teardown.
     */
    var hideRunnable: ActionRunnable? = null

    /**
     * Created in load for the delayed task and set to null by the error handler on teardown.
     */
    var loadHandler: Handler? = null

    fun load(adTagUri: Uri) {
        // Both IMA listeners are built with code 0, which makes them treat this host as a
        // VideoBannerAd.
        adsLoader = ImaAdsLoader.Builder(context)
            .setAdErrorListener(AdErrorHandler(this, 0))
            .setAdEventListener(AdEventHandler(this, 0))
            .setImaSdkSettings(ImaSdkFactory.getInstance().createImaSdkSettings())
            .build()

        // The ad tag goes into the item's ads configuration, so the player plays the ad around the
        // config's content URL, or around a fixed promotional video when the config has none.
        val mediaItem = MediaItem.Builder()
            .setUri(config.contentUrl?.toUri()
                ?: "https://storage.googleapis.com/dorvador-unity-bridge-docs/dorvador_promotion.mp4".toUri())
            .setAdsConfiguration(MediaItem.AdsConfiguration.Builder(adTagUri).build())
            .build()

        // playerView!! throws unless createPlayerContainer ran first; the view is what the ad
        // insertion draws its ad overlays in.
        val mediaSourceFactory = DefaultMediaSourceFactory(DefaultDataSource.Factory(context))
            .setLocalAdInsertionComponents(AdsLoaderProvider(this, 0), playerView!!)

        player = ExoPlayer.Builder(context)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()
            .apply {
                setMediaItem(mediaItem)
                setPlayWhenReady(true)
                prepare()
                addListener(PlayerStateListener(this@VideoBannerAd))
            }

        playerView?.player = player
        // Attaching the player to both the view and the loader lets the ad render and lets IMA
        // follow playback.
        adsLoader?.setPlayer(player)

        loadHandler = Handler(Looper.getMainLooper())
        // Posts TaskRunnable code 1 to run 500 ms later on the main thread; the error handler
        // cancels it if loading fails first.
        loadHandler?.postDelayed(TaskRunnable(this, 1), 500)
    }

    /**
     * Builds a VAST request for the ad unit path adUnitId/adSlot, bounded by the config's minimum
     * and maximum ad durations; the correlator value is left empty.
     */
    fun buildAdTagUrl(): String {
        return "https://pubads.g.doubleclick.net/gampad/ads?iu=" +
                "${config.adUnitId}/${config.adSlot}" +
                "&description_url=https%3A%2F%2Fadster.tech&tfcd=0&npa=0&sz=640x480" +
                "&min_ad_duration=${config.minAdDuration}" +
                "&max_ad_duration=${config.maxAdDuration}" +
                "&ad_type=video&gdfp_req=1&output=vast&env=vp&unviewed_position_start=1&impl=s&correlator="
    }

    fun createSizedContainer(): FrameLayout {
        val container = FrameLayout(context)

        // Only the first configured size is used; when the list is null or empty, the size falls
        // back to 300 by 250 dp.
        val size = config.adSizes?.firstOrNull()

        val adWidthDp = size?.width ?: 300
        val adHeightDp = size?.height ?: 250

        // Sizes are converted to pixels here; for example, 300 dp at density 2.0 gives 600 px.
        val lp = FrameLayout.LayoutParams(
            dpToPx(container.context, adWidthDp),
            dpToPx(container.context, adHeightDp)
        ).apply {
            gravity = Gravity.CENTER
        }
        container.layoutParams = lp
        container.setBackgroundColor(Color.BLACK)
        return container
    }

    fun createAdLabel(): LinearLayout {
        // A translucent strip as wide as its parent, in which a spacer of weight 1 pushes the
        // second label to the right edge.
        val labelContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(8, 8, 8, 8)
            setBackgroundColor(Color.parseColor("#88000000"))
        }

        TextView(labelContainer.context).apply {
            text = "Advertisement"
            setTextColor(Color.parseColor("#88FFFFFF"))
            textSize = 12f
        }.also { labelContainer.addView(it) }

        Space(labelContainer.context).apply {
            layoutParams = LinearLayout.LayoutParams(0, 0, 1f)
        }.also { labelContainer.addView(it) }

        TextView(labelContainer.context).apply {
            text = "Powered by DORVADOR"
            setTextColor(Color.parseColor("#88FFFFFF"))
            textSize = 12f
        }.also { labelContainer.addView(it) }

        return labelContainer
    }

    fun createPlayerContainer(): FrameLayout {
        val playerContainer = FrameLayout(context).apply {
            // A height of 0 with weight 1 makes this container take the space that a vertical
            // LinearLayout parent has left after the label.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1f
            )
        }

        playerView = PlayerView(playerContainer.context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            // Media3's built-in controller is turned off, and taps on the video go to
            // ClickDispatcher with code 2.
            useController = false
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
            setOnClickListener(ClickDispatcher(this@VideoBannerAd, 2))
        }

        toggleButton = ImageButton(playerContainer.context).apply {
            setImageResource(android.R.drawable.ic_media_pause)
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams = FrameLayout.LayoutParams(
                dpToPx(this.context, 48),
                dpToPx(this.context, 48),
                Gravity.CENTER
            )
            // The button starts hidden, and showControls makes it visible.
            visibility = View.GONE
            setOnClickListener(ActionClickListener(0, this@VideoBannerAd, this))
        }

        playerContainer.addView(playerView)
        playerContainer.addView(toggleButton)

        return playerContainer
    }

    fun showControls() {
        // Returns early if createPlayerContainer has not built the button yet.
        val button = toggleButton ?: return
        button.visibility = View.VISIBLE
        // clearAnimation stops any running fade, so repeated taps restart the 200 ms fade-in from
        // transparent.
        button.clearAnimation()
        button.startAnimation(AlphaAnimation(0f, 1f).apply { duration = 200 })

        // Restart the delayed hide of the play/pause button
        hideRunnable?.let { mainHandler.removeCallbacks(it) }
        hideRunnable = ActionRunnable(this, 11)
        // Only one task is ever pending, because each call cancels the earlier one; the delay
        // therefore counts one second from the latest call.
        mainHandler.postDelayed(hideRunnable!!, 1000)
    }

    override val sdk: SDK = SDK.IMA
    override val adType: AdType = AdType.BANNER_VIDEO
    /**
     * Price and timeout are read from the config each time they are asked for.
     */
    override val price: Double?
        get() = config.eCpm
    override val timeoutMillis: Long
        get() = config.ttl

    companion object {
        @JvmStatic
        fun dpToPx(context: Context, value: Int): Int {
            // The result is truncated toward zero; for example, 48 dp at density 1.5 gives 72 px,
            // and 25 dp at density 1.5 gives 37 px.
            return (value * context.resources.displayMetrics.density).toInt()
        }
    }
}
