// Stand-in for Google Mobile Ads (not served by the registry here): the events a mediation adapter reports of a rewarded ad, with its video, its reward and its failure to show.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;

public interface MediationRewardedAdCallback extends MediationAdCallback {
    void onVideoStart();

    void onVideoComplete();

    void onUserEarnedReward(RewardItem rewardItem);

    void onAdFailedToShow(AdError adError);
}
