/*
 * Holds the HTML markup of a banner together with its width and height.
 */
package ads.mediation3

data class BannerAd(val htmlContent: String, val width: Int, val height: Int)
