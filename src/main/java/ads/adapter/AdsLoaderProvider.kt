/*
 * Hands the host's IMA ads loader to Media3 ad insertion whenever it asks for one. Codes 0 and 1
 * both return the VideoBannerAd's loader, and any other code returns the AdWrapper's. The ads
 * configuration argument is not read, and null comes back if the host's loader has not been built
 * yet.
 */
package ads.adapter

import ads.mediation2.AdHost
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.source.ads.AdsLoader

class AdsLoaderProvider(private val owner: AdHost, private val kind: Int) : AdsLoader.Provider {
    override fun getAdsLoader(adsConfiguration: MediaItem.AdsConfiguration): AdsLoader? {
        when (kind) {
            0 -> {
                val self = owner as VideoBannerAd
                return self.adsLoader
            }
            1 -> {
                val self = owner as VideoBannerAd
                return self.adsLoader
            }
            else -> {
                val self = owner as AdWrapper
                return self.adsLoader
            }
        }
    }
}
