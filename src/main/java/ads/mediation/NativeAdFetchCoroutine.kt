/*
 * Fetches a native ad's icon and then its main image on the IO dispatcher, and builds the ad on
 * the Main dispatcher. Each fetch suspends the caller, so the image fetch starts only after the
 * icon fetch completes. loadNativeAdWith wraps the results in a NativeAdMapperImpl and reports
 * success through the request's load callback. fetchNativeAd hands the same images to
 * buildAdWithHolder instead. Both functions must be called from a coroutine.
 */
package ads.mediation

import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import ads.mediation2.NativeAd2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nativead.NativeAdRequest
import partner.buildAdWithHolder

suspend fun loadNativeAdWith(
    mediationAd: NativeAd2,
    nativeAdHandle: NativeAdRequest
) {
    val adConfig = nativeAdHandle.configuration

    // A null URL skips that fetch.
    val iconUrl = mediationAd.iconUrl
    val icon = if (iconUrl != null) {
        val context = adConfig.context
        // Switching to IO keeps the image fetch off the caller's thread, and the caller resumes
        // with its result.
        withContext(Dispatchers.IO) {
            fetchImage(context, iconUrl)
        }
    } else {
        null
    }

    val imageUrl = mediationAd.imageUrl
    val image = if (imageUrl != null) {
        val context = adConfig.context
        withContext(Dispatchers.IO) {
            fetchImage(context, imageUrl)
        }
    } else {
        null
    }

    // Building the mapper and calling onSuccess run on the main thread, after both fetches have
    // finished.
    withContext(Dispatchers.Main) {
        val context = adConfig.context
        val assets = MediationImageAssets(icon = icon, image = image)
        val mediationNativeAd =
            NativeAdMapperImpl(context, mediationAd, assets)

        // The callback that onSuccess returns replaces any earlier nativeAdCallback on the
        // request.
        nativeAdHandle.nativeAdCallback = nativeAdHandle.loadCallback.onSuccess(mediationNativeAd)
    }
}

suspend fun fetchNativeAd(configuration: NativeAdRequest, nativeAd: NativeAd2) {
    val adConfig = configuration.configuration

    val iconUrl = nativeAd.iconUrl
    val icon = if (iconUrl != null) {
        val context = adConfig.context
        withContext(Dispatchers.IO) {
            fetchImage(context, iconUrl)
        }
    } else {
        null
    }

    val imageUrl = nativeAd.imageUrl
    val image = if (imageUrl != null) {
        val context = adConfig.context
        withContext(Dispatchers.IO) {
            fetchImage(context, imageUrl)
        }
    } else {
        null
    }

    withContext(Dispatchers.Main) {
        buildAdWithHolder(nativeAd, configuration, icon, image)
    }
}
