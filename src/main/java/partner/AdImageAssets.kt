package partner

import ads.mediation.NativeAdImage
import ads.mediation.NativeAdMapperImpl
import ads.mediation2.NativeAd2
import nativead.NativeAdRequest

/** A native ad's icon and main image, as fetched for the first brand's native loads. */
data class AdImageAssets(val icon: NativeAdImage?, val image: NativeAdImage?)

/** Hands the host the native ad, mapped with its images, and keeps the callback it answers with. */
fun buildAdWithHolder(ad: NativeAd2, request: NativeAdRequest, icon: NativeAdImage?, image: NativeAdImage?) {
    val mapper = NativeAdMapperImpl(request.configuration.context, ad, AdImageAssets(icon, image))
    request.nativeAdCallback = request.loadCallback.onSuccess(mapper)
}
