// Stand-in for the Vungle (Liftoff) ads SDK, an ad service that is not rebuilt here: a rewarded ad that plays the full-screen placeholder and rewards its closing.
package com.vungle.ads;

import android.content.Context;

import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** Close counts as watching to the end: a RewardedAdListener hears onAdRewarded, then onAdEnd. */
public final class RewardedAd extends BaseFullscreenAd {
    public RewardedAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }

    @Override
    OnUserEarnedRewardListener rewardListener() {
        return reward -> {
            if (getAdListener() instanceof RewardedAdListener) {
                ((RewardedAdListener) getAdListener()).onAdRewarded(this);
            }
        };
    }
}
