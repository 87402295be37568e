/*
 * Wraps an Amazon-priced interstitial for the mediation layer, with kind selecting one of two
 * modes. Kind 0 reports SDK.AMAZON and ignores the Amazon view callbacks; any other kind reports
 * SDK.AMAZON_DIRECT and forwards clicks, render failures and load success. loadAd builds an Ad
 * Manager request from the price points' custom parameters plus configured targeting and hands the
 * result to InterstitialLoadCallback. That callback stores the loaded ad, the resolved price and
 * the listener back on this object. Impressions then report that price as revenue, and showAd
 * displays the stored ad, which requires an Activity context.
 */
package ads

import android.app.Activity
import android.content.Context
import android.view.View
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.amazon.device.ads.AmazonInterstitialAd
import com.amazon.device.ads.DTBAdInterstitialListener
import com.amazon.device.ads.PricePoints2
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import errors.AdFailureLogger
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdEventForwarder
import ads.mediation2.AdResponseHandler
import ads.mediation2.AdWrapper
import pricing.AdPricing

class InterstitialAdHandler(
    val settings: AdConfiguration2,
    val loader: AdResponseHandler,
    val kind: Int,
) : DTBAdInterstitialListener, AdWrapper {
    @JvmField
    var listener: AdEventForwarder? = null

    /**
     * Set by InterstitialLoadCallback from AdPricing.resolvePaidValue when an Ad Manager load
     * succeeds, and read by getPrice and onImpressionFired.
     */
    @JvmField
    var price: Double? = null

    /**
     * Calling showAd before any load has stored a value throws
     * UninitializedPropertyAccessException. Kind 0 casts this value to AdManagerInterstitialAd and
     * other kinds cast it to AmazonInterstitialAd.
     */
    lateinit var interstitialAd: Any

    override fun setListener(listener: AdEventForwarder) {
        when (kind) {
            0 -> {
                this.listener = listener
            }

            else -> {
                this.listener = listener
            }
        }
    }

    override fun getSdk(): SDK {
        when (kind) {
            0 -> return SDK.AMAZON
            else -> return SDK.AMAZON_DIRECT
        }
    }

    override fun getAdType(): AdType {
        when (kind) {
            0 -> return AdType.REWARDED
            else -> return AdType.REWARDED
        }
    }

    override fun getTimeout(): Long {
        when (kind) {
            0 -> return settings.ttl
            else -> return settings.ttl
        }
    }

    /**
     * Kind 0 exposes no price even after price has been set; other kinds return the stored price,
     * which is null until a load succeeds.
     */
    override fun getPrice(): Double? {
        when (kind) {
            0 -> return null
            else -> return price
        }
    }

    override fun onAdClicked(view: View) {
        when (kind) {
            0 -> return
            else -> {
                listener?.onAdClicked()
            }
        }
    }

    override fun onAdClosed(view: View) {
        when (kind) {
            0 -> return
            else -> return
        }
    }

    /**
     * For any kind other than 0, a render failure is reported to loader with code 306.
     */
    override fun onAdFailed(view: View) {
        when (kind) {
            0 -> return
            else -> AdFailureLogger.logFailure(306, "Ad Failed to render", loader)
        }
    }

    override fun onAdLeftApplication(view: View) {
        when (kind) {
            0 -> return
            else -> return
        }
    }

    /**
     * Because the cast is safe, a loader result that is not an AdEventForwarder leaves listener
     * null instead of throwing.
     */
    override fun onAdLoaded(view: View) {
        when (kind) {
            0 -> return
            else -> {
                listener = loader.onSuccess(this) as? AdEventForwarder
            }
        }
    }

    override fun onAdOpen(view: View) {
        when (kind) {
            0 -> return
            else -> return
        }
    }

    /**
     * Both branches fire the impression first and then report price, or 0.0 if it is unset,
     * adjusted for their SDK. They differ only in using SDK.AMAZON versus SDK.AMAZON_DIRECT.
     */
    override fun onImpressionFired(view: View) {
        when (kind) {
            0 -> {
                listener?.onAdImpression()
                val adListener = listener
                val value = price
                adListener?.onRevenuePaid(
                    settings.adUnitId,
                    AdPricing.adjustRevenue(value ?: 0.0, SDK.AMAZON),
                    SDK.AMAZON.name,
                )
            }

            else -> {
                listener?.onAdImpression()
                val adListener2 = listener
                val value2 = price
                adListener2?.onRevenuePaid(
                    settings.adUnitId,
                    AdPricing.adjustRevenue(value2 ?: 0.0, SDK.AMAZON_DIRECT),
                    SDK.AMAZON_DIRECT.name,
                )
            }
        }
    }

    fun loadAd(v: PricePoints2) {
        val builder =
            AdManagerAdRequest.Builder().apply {
                for ((key, value) in v.customParams()) {
                    addCustomTargeting(key, value)
                }
                // When customTargetingValues is null, only the price-point parameters go into the
                // request.
                val targeting = settings.customTargetingValues
                if (targeting != null) {
                    for ((key2, value2) in targeting) {
                        addCustomTargeting(key2, value2)
                    }
                }
            }
        // The callback is created with kind 1 whatever this handler's own kind is. Its paths
        // therefore cast the owner to InterstitialAdHandler, and on success it attaches a
        // FullScreenCallbackDispatcher.
        val loadCallback = InterstitialLoadCallback(this, v, 1)
        val adRequest2 = builder.build()
        AdManagerInterstitialAd.load(
            this.settings.context,
            this.settings.adUnitId,
            adRequest2,
            loadCallback,
        )
    }

    /**
     * Without an Activity context nothing is shown, and failure 101 is reported to loader instead.
     */
    override fun showAd(context: Context) {
        when (kind) {
            0 -> {
                if (context is Activity) {
                    (interstitialAd as AdManagerInterstitialAd).show(context)
                } else {
                    AdFailureLogger.logFailure(101, "Activity context is required", loader)
                }
            }

            else -> {
                if (context is Activity) {
                    (interstitialAd as AmazonInterstitialAd).show()
                } else {
                    AdFailureLogger.logFailure(101, "Activity context is required", loader)
                }
            }
        }
    }
}
