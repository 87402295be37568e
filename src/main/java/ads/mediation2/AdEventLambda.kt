/*
 * Holds a fixed set of event callbacks, each taking an impression value, an ad unit id and a
 * network name. Every lambda here has an empty body, so calling one has no effect. showAd passes
 * one of them into each tracking listener it builds, and chooses which one by the type of the
 * cached ad.
 */
package ads.mediation2

object AdEventLambda {
    /**
     * showAd hands this one to the listener for cached app-open ads.
     */
    val appOpenEvent: (impressionValue: Double, adUnitId: String, network: String) -> Unit =
        { impressionValue, adUnitId, network ->

        }

    val interstitialEvent: (impressionValue: Double, adUnitId: String, network: String) -> Unit =
        { impressionValue, adUnitId, network ->
        }

    val interstitialFailEvent: (impressionValue: Double, adUnitId: String, network: String) -> Unit =
        { impressionValue, adUnitId, network ->
        }

    val rewardedEvent: (impressionValue: Double, adUnitId: String, network: String) -> Unit =
        { impressionValue, adUnitId, network ->

        }

    /**
     * showAd passes this to InterstitialAdListener for cached interstitial ads.
     */
    val interstitialSuccessEvent: (impressionValue: Double, adUnitId: String, network: String) -> Unit =
        { impressionValue, adUnitId, network ->

        }

    /**
     * showAd passes this to the AdEventListener of cached BannerAdHandle ads.
     */
    val interstitialCacheEvent: (impressionValue: Double, adUnitId: String, network: String) -> Unit =
        { impressionValue, adUnitId, network ->

        }

    val bannerEvent: (impressionValue: Double, adUnitId: String, network: String) -> Unit =
        { impressionValue, adUnitId, network ->

        }

    /**
     * showAd uses this for cached NativeAd2 ads.
     */
    val nativeEvent: (impressionValue: Double, adUnitId: String, network: String) -> Unit =
        { impressionValue, adUnitId, network ->

        }

    val nativeAdEvent: (impressionValue: Double, adUnitId: String, network: String) -> Unit =
        { impressionValue, adUnitId, network ->

        }

    /**
     * showAd passes this to RewardedAdListener2 for cached rewarded ads.
     */
    val rewardedSuccessEvent: (impressionValue: Double, adUnitId: String, network: String) -> Unit =
        { impressionValue, adUnitId, network ->

        }

    val bannerLoadEvent: (impressionValue: Double, adUnitId: String, network: String) -> Unit =
        { impressionValue, adUnitId, network ->

        }

    val rewardedLoadEvent: (impressionValue: Double, adUnitId: String, network: String) -> Unit =
        { impressionValue, adUnitId, network ->

        }

    /**
     * showAd uses this when an AdNetworkAd is delivered through its banner handle.
     */
    val nativeSuccessEvent: (impressionValue: Double, adUnitId: String, network: String) -> Unit =
        { impressionValue, adUnitId, network ->

        }

    val nativeFailEvent: (impressionValue: Double, adUnitId: String, network: String) -> Unit =
        { impressionValue, adUnitId, network ->

        }

    /**
     * showAd uses this when an AdNetworkAd is delivered through its nativeAd.
     */
    val nativeAdSuccessEvent: (impressionValue: Double, adUnitId: String, network: String) -> Unit =
        { impressionValue, adUnitId, network ->

        }

    val nativeLoadEvent: (impressionValue: Double, adUnitId: String, network: String) -> Unit =
        { impressionValue, adUnitId, network ->

        }

    /**
     * showAd uses this for cached GamCustomFormatAd ads.
     */
    val customEvent: (impressionValue: Double, adUnitId: String, network: String) -> Unit =
        { impressionValue, adUnitId, network ->
        }

    /**
     * showAd uses this when an AdNetworkAd is delivered through its customAd.
     */
    val customFailEvent: (impressionValue: Double, adUnitId: String, network: String) -> Unit =
        { impressionValue, adUnitId, network ->
        }

}
