/*
 * Runnable that hands its stored loader to one of three static ad loader methods. loaderKind picks
 * the method: 0 for banner, 1 for interstitial, anything else for rewarded.
 */
package app.runnables;

import com.ironsource.yk;
import com.unity3d.ironsourceads.banner.BannerAdLoader;
import com.unity3d.ironsourceads.interstitial.InterstitialAdLoader;
import com.unity3d.ironsourceads.rewarded.RewardedAdLoader;

public final class LoaderRunnable implements Runnable {
    public final yk loader;
    /**
     * Fixed at construction, so every run goes to the same loader type.
     */
    public final int loaderKind;

    public LoaderRunnable(yk loader, int loaderKind) {
        this.loaderKind = loaderKind;
        this.loader = loader;
    }

    @Override
    public void run() {
        switch (this.loaderKind) {
            case 0:
                BannerAdLoader.b(this.loader);
                return;
            case 1:
                InterstitialAdLoader.b(this.loader);
                return;
            // Every kind other than 0 and 1, including negatives, runs the rewarded loader.
            default:
                RewardedAdLoader.b(this.loader);
        }
    }
}
