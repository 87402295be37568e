// Stand-in for the Vungle (Liftoff) ads SDK, an ad service that is not rebuilt here: the events of an interstitial (or app-open) ad (see BaseAdListener).
package com.vungle.ads;

public interface InterstitialAdListener extends BaseAdListener {
}
