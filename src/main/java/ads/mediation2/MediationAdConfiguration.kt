package ads.mediation2

import android.content.Context
import android.media.AudioManager
import android.view.ViewGroup
import androidx.media3.ui.PlayerView
import com.dorvador.sdk.mediation.Placement
import com.dorvador.sdk.mediation.SDK

/**
 * As a data class, equality and hashCode cover every field, including context and the views.
 * contentUrl and eCPM (the price a paid event reports) are the vars, so changing them alters the
 * hashCode of a stored instance.
 */
data class MediationAdConfiguration(
    val reqId: String,
    val placement: Placement,
    val sdk_name: SDK?,
    val context: Context,
    val adUnitId: String,
    val adTargeting: Map<*, *>?,
    val adSlot: String?,
    val nativeCustomFormatId: List<*>?,
    val minAdDuration: Int?,
    val maxAdDuration: Int?,
    val adSize: List<*>?,
    val publisherProvidedId: String?,
    val customTargetingValues: Map<*, *>?,
    val pricePoints: List<*>?,
    val adaptiveAdWidth: Int?,
    val adaptiveType: String?,
    val adaptiveAdHeight: Int?,
    val ttl: Long,
    val mmPartner: String?,
    val isHeadersBinding: Boolean,
    var eCPM: Double?,
    val videoView: ViewGroup? = null,
    val playerView: PlayerView? = null,
    val audioManager: AudioManager? = null,
    var contentUrl: String? = null,
    val enableRefresh: Boolean?,
    val fromCustomAdapter: Boolean
) {
    // The names the loaders read these fields under.
    val requestId get() = reqId
    val sdk get() = sdk_name
    val adSizes get() = adSize
    var eCpm
        get() = eCPM
        set(value) {
            eCPM = value
        }
    val headersBinding get() = isHeadersBinding
    val headerBiddingEnabled get() = isHeadersBinding
    val nativeCustomFormatIds get() = nativeCustomFormatId
    val extras get() = customTargetingValues
    val mediation get() = placement
}

typealias AdConfiguration2 = MediationAdConfiguration
typealias AdRequestContext = MediationAdConfiguration
