// Stand-in for the Vungle (Liftoff) ads SDK, an ad service that is not rebuilt here: the events of a banner (see BaseAdListener).
package com.vungle.ads;

public interface BannerAdListener extends BaseAdListener {
}
