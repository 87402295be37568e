/*
 * Pairs an optional icon with an optional main image for native ads.
 */
package ads.mediation

data class MediationImageAssets(val icon: NativeAdImage?, val image: NativeAdImage?)
