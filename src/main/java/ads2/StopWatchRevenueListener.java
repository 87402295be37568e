/*
 * Forwards revenue from a Google paid event or an AppLovin MAX ad to AnalyticsHelper.report,
 * tagging every report with the placement given at construction. For paid events, mode 0 labels
 * the report AdMob and any other mode GAM, each with a fixed interstitial unit string and the
 * event's own currency code. MAX revenue ignores mode and takes its unit and network from the ad.
 */
package ads2;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.braretia.stopwatch.StopWatchActivity;

import analytics.AnalyticsHelper;

public final class StopWatchRevenueListener implements OnPaidEventListener, MaxAdRevenueListener {
    public final int mode;
    public final StopWatchActivity activity;
    public final String placement;

    public StopWatchRevenueListener(StopWatchActivity activity, String placement, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.placement = placement;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        switch (mode) {
            case 0 -> {
                // Admob
                Long value = adValue.getValueMicros();
                String currency = adValue.getCurrencyCode();

                // The unit is a constant string, so all reports from this branch share one unit
                // whatever ad paid.
                String adUnit = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
                String adNetwork = "AdMob";

                AnalyticsHelper.report(
                        activity,
                        value,
                        currency,
                        adUnit,
                        adNetwork,
                        placement
                );
            }
            default -> {
                // GAM
                Long value = adValue.getValueMicros();
                String currency = adValue.getCurrencyCode();

                String adUnit = "YOUR_GAM_INTERSTITIAL_AD_UNIT_ID";
                String adNetwork = "GAM";

                AnalyticsHelper.report(
                        activity,
                        value,
                        currency,
                        adUnit,
                        adNetwork,
                        placement
                );
            }
        }
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        // Maxad

        Long value = (long) (ad.getRevenue() * 1_000_000);
        // MAX revenue is a double in currency units, turned into micros above by multiplying and
        // truncating, e.g. 0.75 becomes 750000. Currency is always reported as USD.
        String currency = "USD";
        String adUnit = ad.getAdUnitId();
        String adNetwork = ad.getNetworkName();

        AnalyticsHelper.report(
                activity,
                value,
                currency,
                adUnit,
                adNetwork,
                placement
        );
    }
}
