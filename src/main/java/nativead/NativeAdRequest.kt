package nativead

import ads.mediation.ServerParameter
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper

/**
 * A native load of the host: its configuration and callback, and the callback the shown ad
 * reports its clicks and impressions to once the host has it.
 */
class NativeAdRequest(
    val configuration: MediationNativeAdConfiguration,
    val loadCallback: MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>,
    val serverParameter: ServerParameter?,
) {
    var nativeAdCallback: MediationNativeAdCallback? = null
}
