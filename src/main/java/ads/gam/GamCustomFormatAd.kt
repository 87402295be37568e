package ads.gam

import ads.mediation2.AdEvent2
import ads.mediation2.AdHost
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.google.android.gms.ads.nativead.NativeCustomFormatAd

/**
 * This object is passed to onSuccess for a custom format ad. ecpm is always null, so no eCpm
 * comes from this object.
 */
class GamCustomFormatAd(
    val customFormatAd: NativeCustomFormatAd,
    override val timeoutMillis: Long,
    val listener: () -> Unit
) : AdHost {
    override val adType: AdType = AdType.NATIVE_CUSTOM
    override val sdk: SDK = SDK.GAM
    override val ecpm: Double?
        get() = null

    /** The listener the show path gives the ad; its clicks go to the click hook above. */
    var callback: AdEvent2? = null

    fun setListener(listener: AdEvent2) {
        callback = listener
    }
}
