package common;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.ads.MaxAppOpenAd;
import com.braretia.stopwatch.StopWatchActivity;
import com.braretia.stopwatch.util.MyApplication;
import com.amazon.device.ads.AdDataHolder;

import ads.AdDisplayCallback;
import ads2.AdController;

/**
 * The app-open ad shown when the app comes back to the foreground: loads it, tells whether one is
 * ready and shows it; its listener (AdDataHolder) reloads after each show.
 */
public final class AppOpenAdShower implements AdDisplayCallback {
    public final MyApplication application;
    public MaxAppOpenAd appOpenAd;
    public boolean isShowingAd = false;

    public AppOpenAdShower(MyApplication application) {
        this.application = application;
    }

    public final boolean isAdAvailable() {
        return appOpenAd != null && appOpenAd.isReady();
    }

    public final void loadAd(Activity activity) {
        if (isShowingAd || isAdAvailable()) return;
        appOpenAd = new MaxAppOpenAd(AdController.appOpenAdUnit, activity);
        appOpenAd.setListener(new AdDataHolder(this, this, activity));
        appOpenAd.loadAd();
    }

    public static void showAd(AppOpenAdShower shower, Activity activity) {
        if (shower.isShowingAd) return;
        if (!shower.isAdAvailable()) {
            shower.loadAd(activity);
            return;
        }
        Log.d("admob", "showing app-open ad");
        shower.isShowingAd = true;
        if (activity instanceof StopWatchActivity) ((StopWatchActivity) activity).isAdShowing = true;
        shower.appOpenAd.setListener(new AdDataHolder(shower, shower, activity));
        shower.appOpenAd.showAd();
        // An app-open ad is a full-screen ad too: rule "C" counts it with the interstitials.
        AdController.getInstance().recordAdShown(activity);
    }
}
