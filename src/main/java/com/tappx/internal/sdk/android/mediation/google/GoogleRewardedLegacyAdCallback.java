/*
 * Adapts Google rewarded-ad callbacks to the loader's listener and passes the loader itself as the
 * source of each event. The listener is read from loader.mListener on every event and skipped when
 * it is null, so clearing that field stops notifications. Opened maps to start, earned reward to
 * completed, and failed to show to playback failed.
 */
package com.tappx.internal.sdk.android.mediation.google;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

class GoogleRewardedLegacyAdCallback extends RewardedAdCallback {

    final GoogleRewardedLegacyLoaderImpl loader;

    public GoogleRewardedLegacyAdCallback(GoogleRewardedLegacyLoaderImpl loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void onRewardedAdClosed() {
        super.onRewardedAdClosed();
        if (loader.mListener != null) {
            loader.mListener.onRewardedVideoClosed(this.loader);
        }
    }

    @Override
    public void onRewardedAdFailedToShow(AdError adError) {
        if (loader.mListener != null) {
            loader.mListener.onRewardedVideoPlaybackFailed(loader);
        }
    }

    @Override
    public void onRewardedAdOpened() {
        if (loader.mListener != null) {
            loader.mListener.onRewardedVideoStart(loader);
        }
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        if (loader.mListener != null) {
            loader.mListener.onRewardedVideoCompleted(loader);
        }
    }

}
