package ads.mediation2

/**
 * The listener a shown banner or native ad reports its clicks, impressions and paid events to.
 */
interface AdEvent2 {
    fun onAdClicked()
    fun onAdImpression()
    fun onPaidEvent(adUnitId: String, paidValue: Double, network: String)
}

/** The listener of a shown interstitial or app-open ad. */
interface AdEventCallbacks {
    fun onAdClicked()
    fun onAdImpression()
    fun onRevenue(adUnitId: String, revenue: Double, network: String)
    fun onAdOpened()
    fun onAdClosed()
}

/** The listener of a shown rewarded ad. */
interface AdEventCallback {
    fun onAdClicked()
    fun onAdImpression()
    fun onRevenuePaid(adUnitId: String, revenue: Double, network: String)
}

typealias AdEvent3 = app.ads2.AdRequestFactory
typealias NativeEventForwarder = AdEventListener
typealias InterstitialEventForwarder = AdListenerAdapter
typealias InterstitialAdListener = AdListenerAdapter
typealias AppOpenEventForwarder = AdListenerBridge
typealias AppOpenAdListener = AdListenerBridge
typealias RewardedAdListener2 = AdEventForwarder
typealias AdEventSender = AdLogger
