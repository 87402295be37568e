/*
 * Holds the HTML markup of an interstitial ad.
 */
package ads.mediation3

data class InterstitialAd(val htmlContent: String)
