// Stand-in for the Vungle (Liftoff) ads SDK, an ad service that is not rebuilt here: a loaded full-screen ad that plays once over an activity.
package com.vungle.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StubFullScreenAd;

/**
 * play covers the activity (the one given, else the one the ad was made with) with the
 * full-screen placeholder of StubFullScreenAd: the listener hears onAdStart and onAdImpression,
 * then onAdEnd when Close is pressed. With no loaded ad, a second play or no activity it hears
 * onAdFailedToPlay.
 */
public abstract class BaseFullscreenAd extends BaseAd {
    private boolean played;

    BaseFullscreenAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }

    public boolean canPlayAd() {
        return loaded && !played;
    }

    public void play() {
        play(null);
    }

    public void play(Context playContext) {
        Context host = playContext != null ? playContext : context;
        if (!canPlayAd() || !(host instanceof Activity)) {
            VungleError error = canPlayAd()
                    ? new VungleError(VungleError.NO_ACTIVITY, "No activity to play the ad over.")
                    : new VungleError(VungleError.NOT_READY, "The ad is not loaded or has already played.");
            if (getAdListener() != null) {
                getAdListener().onAdFailedToPlay(this, error);
            }
            return;
        }
        played = true;
        StubFullScreenAd placeholder = new StubFullScreenAd();
        placeholder.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                if (getAdListener() != null) {
                    getAdListener().onAdStart(BaseFullscreenAd.this);
                }
            }

            @Override
            public void onAdImpression() {
                if (getAdListener() != null) {
                    getAdListener().onAdImpression(BaseFullscreenAd.this);
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                if (getAdListener() != null) {
                    getAdListener().onAdEnd(BaseFullscreenAd.this);
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                if (getAdListener() != null) {
                    getAdListener().onAdFailedToPlay(BaseFullscreenAd.this,
                            new VungleError(VungleError.NOT_READY, adError.getMessage()));
                }
            }
        });
        placeholder.show((Activity) host, rewardListener());
    }

    /** The listener of the reward that closing the placeholder grants; none but for rewarded ads. */
    OnUserEarnedRewardListener rewardListener() {
        return null;
    }
}
