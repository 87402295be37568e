/*
 * Routes each mediation load call to a Vungle ad object and a listener that reports back to the
 * mediation handler. initialize starts the Vungle SDK with an InitCallback, whose success stores
 * the bidding token here and initializes LiftoffRequests. Every supported load method builds its
 * listener, creates the ad and wires the two together. It then either enqueues a bid request
 * through AdPricing or calls the ad's own load. The bid path is taken when
 * request.isHeadersBinding is true and a token exists. Formats with no Vungle counterpart fall
 * through to the AdFormatLoader defaults.
 */
package adapter

import android.content.Context
import pricing.AdPricing
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdFormatLoader
import ads.mediation2.AdLoadContinuation
import ads.mediation2.AdResponseHandler
import ads.mediation2.MediationAdSize
import ads.mediation2.MediationConfiguration2
import com.vungle.ads.AdConfig
import com.vungle.ads.BaseAd
import com.vungle.ads.InterstitialAd
import com.vungle.ads.NativeAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.VungleAdSize
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleBannerView
import startup.SdkInitListener

/**
 * Liftoff (Vungle) SDK Adapter.
 *
 * Implements all ad format loading for Liftoff SDK including:
 * - Interstitial and App Open ads
 * - Rewarded ads
 * - Banner ads
 * - Native ads
 *
 * @property bidToken Bidding token from Vungle SDK
 */
internal class VungleAdapter : AdFormatLoader {
    /**
     * Null until InitCallback.onSuccess sets it; while it is null, every load skips the bid
     * request and loads directly.
     */
    private var bidToken: String? = null

    fun setBidToken(token: String?) {
        bidToken = token
    }

    /**
     * InitCallback keeps this adapter so that its onSuccess can store the bidding token.
     */
    override fun initialize(context: Context, config: MediationConfiguration2, callback: SdkInitListener) {
        val initCallback = InitCallback(callback, this, context, config)
        VungleAds.init(context, config.id, initCallback)
    }

    override fun load(request: AdConfiguration2, handler: AdResponseHandler) {
        val interstitialListener = InterstitialListener(request, handler, 1)
        // Read once into a local val so that the null check smart-casts and the same token is used
        // even if setBidToken runs meanwhile.
        val currentBidToken = bidToken
        interstitialListener.interstitialAd = InterstitialAd(request.context, request.adUnitId, AdConfig())
        // The listener is set before either load path starts, so load results reach it.
        interstitialListener.interstitialAd?.adListener = interstitialListener

        // The token check also guards LiftoffRequests: createAdRequest reads lateinit fields that
        // InitCallback.onSuccess fills right after setting the token.
        if (request.isHeadersBinding && currentBidToken != null) {
            val adRequest = LiftoffRequests.createAdRequest(request.adUnitId, currentBidToken)
            // Both handlers wrap the same listener and differ only in the index, 0 or 1.
            AdPricing.enqueue(adRequest, BidResponseHandler(interstitialListener, 0), BidResponseHandler(interstitialListener, 1))
        } else {
            interstitialListener.interstitialAd?.load()
        }
    }

    /**
     * Liftoff has no such format: the handler hears the interface's failure (code 5).
     */
    override fun loadNativeContentAd(request: AdConfiguration2, handler: AdResponseHandler) {
        super.loadNativeContentAd(request, handler) // Not supported
    }

    override fun loadAppOpenAd(request: AdConfiguration2, handler: AdResponseHandler) {
        // Mode 0 marks app open. load passes 1, and InterstitialListener treats any nonzero mode
        // as interstitial (the unified app-open/interstitial format).
        val interstitialListener = InterstitialListener(request, handler, 0)
        // Same flow as load, differing only in the mode passed to InterstitialListener.
        val currentBidToken = bidToken
        interstitialListener.interstitialAd = InterstitialAd(request.context, request.adUnitId, AdConfig())
        interstitialListener.interstitialAd?.adListener = interstitialListener

        if (request.isHeadersBinding && currentBidToken != null) {
            val adRequest = LiftoffRequests.createAdRequest(request.adUnitId, currentBidToken)
            AdPricing.enqueue(adRequest, BidResponseHandler(interstitialListener, 0), BidResponseHandler(interstitialListener, 1))
        } else {
            interstitialListener.interstitialAd?.load()
        }
    }

    override fun loadAdaptiveBannerAd(request: AdConfiguration2, continuation: AdLoadContinuation) {
        // Adaptive banners are left to the AdFormatLoader default; loadBannerAd handles banners
        // here.
        super.loadAdaptiveBannerAd(request, continuation) // Not supported
    }

    override fun loadRewardedAd(request: AdConfiguration2, handler: AdResponseHandler) {
        // Same flow as load, with RewardedAd and RewardedAdAdapter in place of the interstitial
        // types.
        val rewardedListener = RewardedAdAdapter(request, handler)
        val currentBidToken = bidToken
        rewardedListener.rewardedAd = RewardedAd(request.context, request.adUnitId, AdConfig())
        rewardedListener.rewardedAd?.adListener = rewardedListener

        if (request.isHeadersBinding && currentBidToken != null) {
            val adRequest = LiftoffRequests.createAdRequest(request.adUnitId, currentBidToken)
            AdPricing.enqueue(adRequest, BidResponseHandler(rewardedListener, 0), BidResponseHandler(rewardedListener, 1))
        } else {
            rewardedListener.rewardedAd?.load()
        }
    }

    override fun loadRewardedInterstitialAd(request: AdConfiguration2, handler: AdResponseHandler) {
        // Left to the AdFormatLoader default.
        super.loadRewardedInterstitialAd(request, handler) // Not supported
    }

    override fun loadBannerAd(request: AdConfiguration2, continuation: AdLoadContinuation) {
        val bannerListener = BannerListener(request, continuation)
        val currentBidToken = bidToken

        // Picks the first requested size, or BANNER if there is none. For example, with adSizes
        // null or empty the view is created at VungleAdSize.BANNER. BannerListener.onAdLoaded
        // repeats this choice to size its container.
        var adSize = VungleAdSize.BANNER
        val imaAdSize = request.adSizes?.firstOrNull() as MediationAdSize?
        if (imaAdSize != null) {
            adSize = VungleAdSize.getValidAdSizeFromSize(imaAdSize.width, imaAdSize.height, request.adUnitId)
        }
        // Stored as pendingBanner; BannerListener moves it into bannerView only once onAdLoaded
        // fires.
        bannerListener.pendingBanner = VungleBannerView(request.context, request.adUnitId, adSize)
        bannerListener.pendingBanner?.adListener = bannerListener

        if (request.isHeadersBinding && currentBidToken != null) {
            val adRequest = LiftoffRequests.createAdRequest(request.adUnitId, currentBidToken)
            AdPricing.enqueue(adRequest, BidResponseHandler(bannerListener, 0), BidResponseHandler(bannerListener, 1))
        } else {
            bannerListener.pendingBanner?.load()
        }
    }

    override fun loadUnifiedAd(request: AdConfiguration2, handler: AdResponseHandler) {
        // Left to the AdFormatLoader default.
        super.loadUnifiedAd(request, handler) // Not supported
    }

    override fun loadNativeAd(request: AdConfiguration2, handler: AdResponseHandler) {
        val nativeAdListener = NativeAdAdapter(request, handler)
        val currentBidToken = bidToken
        // NativeAd is built without an AdConfig, unlike the full-screen formats.
        nativeAdListener.nativeAd = NativeAd(request.context, request.adUnitId)
        nativeAdListener.nativeAd?.adListener = nativeAdListener

        if (request.isHeadersBinding && currentBidToken != null) {
            val adRequest = LiftoffRequests.createAdRequest(request.adUnitId, currentBidToken)
            AdPricing.enqueue(adRequest, BidResponseHandler(nativeAdListener, 0), BidResponseHandler(nativeAdListener, 1))
        } else {
            nativeAdListener.nativeAd?.load()
        }
    }

    override fun loadNativeCustomAd(request: AdConfiguration2, handler: AdResponseHandler) {
        // Left to the AdFormatLoader default.
        super.loadNativeCustomAd(request, handler) // Not supported
    }

    override fun loadInterstitialAd(request: AdConfiguration2, handler: AdResponseHandler) {
        // Unlike load and loadAppOpenAd, this uses InterstitialAdapter and passes 0 to it.
        val interstitialListener = InterstitialAdapter(request, handler, 0)
        val currentBidToken = bidToken
        // The handle's ad is untyped (its type follows sdkType), so the direct load path casts it
        // back to InterstitialAd.
        val ad: BaseAd = InterstitialAd(request.context, request.adUnitId, AdConfig())
        interstitialListener.ad = ad
        ad.adListener = interstitialListener

        if (request.isHeadersBinding && currentBidToken != null) {
            val adRequest = LiftoffRequests.createAdRequest(request.adUnitId, currentBidToken)
            // Same bid path as the other formats, with the InterstitialAdapter wrapped in both
            // handlers.
            AdPricing.enqueue(adRequest, BidResponseHandler(interstitialListener, 0), BidResponseHandler(interstitialListener, 1))
        } else {
            (interstitialListener.ad as InterstitialAd?)?.load()
        }
    }
}
