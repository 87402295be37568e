// Stand-in for the Vungle (Liftoff) ads SDK, an ad service that is not rebuilt here: the events of a rewarded ad, with its reward.
package com.vungle.ads;

public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(BaseAd baseAd);
}
