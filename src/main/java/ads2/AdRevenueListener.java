/*
 * Reports ad revenue to AnalyticsHelper.report for Google paid events and AppLovin MAX revenue
 * callbacks. It also acts as a PubMatic OpenWrap config listener that adds header-bidding and user
 * targeting to Ad Manager requests. The mode chosen at construction picks the network, ad unit and
 * placement labels for revenue events, and both configure methods ignore it. Each report passes
 * the activity, a value in micros, a currency code, an ad unit, a network name and a placement, in
 * that order.
 */
package ads2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.pubmatic.sdk.openwrap.core.POBBid;
import com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPBannerEventHandler;
import com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPInterstitialEventHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import analytics.AnalyticsHelper;
import util.OrientationHelper;

public final class AdRevenueListener implements OnPaidEventListener, MaxAdRevenueListener,
        DFPInterstitialEventHandler.DFPConfigListener, DFPBannerEventHandler.DFPConfigListener {
    /**
     * Fixed at construction and read only by the two revenue callbacks, so one instance always
     * reports with the same labels.
     */
    public final int mode;
    public final Activity activity;

    // Paid events: 0 AdMob, 1 GAM, other prebid. MAX revenue: 2 without placement, other with "screen".

    public AdRevenueListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        switch (mode) {
            case 0 -> {
                Long value = adValue.getValueMicros();
                String currency = adValue.getCurrencyCode();
                // A fixed unit string rather than one read from the event, so every mode 0 report
                // carries the same unit whichever banner paid.
                String adUnit = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
                String adNetwork = "AdMob";
                AnalyticsHelper.report(activity, value, currency, adUnit, adNetwork, "");
            }

            case 1 -> {
                Long value = adValue.getValueMicros();
                String currency = adValue.getCurrencyCode();
                String adUnit = "YOUR_GAM_BANNER_AD_UNIT_ID";
                String adNetwork = "GAM";
                AnalyticsHelper.report(activity, value, currency, adUnit, adNetwork, "");
            }
            default -> {
                Long value = adValue.getValueMicros();
                // Prebid reports always claim USD and take the unit from the static
                // AdController.rewardAdUnit, not from the AdValue.
                String currency = "USD";
                String adUnit = AdController.rewardAdUnit;
                String adNetwork = "prebid";
                AnalyticsHelper.report(activity, value, currency, adUnit, adNetwork, "");
            }
        }

    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        switch (mode) {
            case 2 -> {
                // MAX revenue is a double in currency units. Multiplying by 1,000,000 gives
                // micros, and the cast drops any fraction, e.g. 1.25 becomes 1250000 and 0.0000015
                // becomes 1.
                Long value = (long) (ad.getRevenue() * 1_000_000);
                String currency = "USD";
                String adUnit = ad.getAdUnitId();
                String adNetwork = ad.getNetworkName();
                AnalyticsHelper.report(activity, value, currency, adUnit, adNetwork, "");
            }
            default -> {
                Long value = (long) (ad.getRevenue() * 1_000_000);
                String currency = "USD";
                String adUnit = ad.getAdUnitId();
                String adNetwork = ad.getNetworkName();
                // Same conversion as mode 2. The only difference is the "screen" placement, which
                // any mode other than 2 gets, including 0 and 1.
                AnalyticsHelper.report(activity, value, currency, adUnit, adNetwork, "screen");
            }
        }
    }


    @Override
    public void configure(AdManagerAdView adManagerAdView, AdManagerAdRequest.Builder builder, POBBid pobBid) {
        // With no bid the method returns without touching the view or the builder, so the request
        // keeps only the targeting it already had.
        if (pobBid != null) {
            Activity context = activity;

            // Impressions from a banner that received a bid are reported as prebid in USD, against
            // the banner's own ad unit.
            adManagerAdView.setOnPaidEventListener(adValue -> AnalyticsHelper.report(context,
                    adValue.getValueMicros(), "USD", adManagerAdView.getAdUnitId(), "prebid", ""));

            // Bidder and impression id are added only when present, whereas price and size are
            // always added once a bid exists.
            if (pobBid.getPartnerName() != null) {
                builder.addCustomTargeting("hb_bidder", pobBid.getPartnerName());
            }
            if (pobBid.getImpressionId() != null) {
                builder.addCustomTargeting("hb_adid", pobBid.getImpressionId());
            }
            // The price is turned into text by String.valueOf, e.g. 1.5 gives "1.5". The size
            // joins width and height with an asterisk, e.g. 320 and 50 give "320*50".
            builder.addCustomTargeting("hb_pb", String.valueOf(pobBid.getPrice()));
            builder.addCustomTargeting("hb_size", pobBid.getWidth() + "*" + pobBid.getHeight());

            SharedPreferences prefs = context.getSharedPreferences("FirebaseAnalyticsPrefs", Context.MODE_PRIVATE);
            String cohortId = prefs.getString("cohort", "");
            // A stored 0 and a missing value look the same, so an experiment id of 0 never becomes
            // a targeting key.
            long experiment_id_val = prefs.getLong("experiment_id", 0); // returns 0 if not set
            if (experiment_id_val != 0) {
                builder.addCustomTargeting("experiment_id", String.valueOf(experiment_id_val));
            }
            // Unlike experiment_id, cohort is always sent, as an empty string when unset.
            builder.addCustomTargeting("cohort", cohortId);
            builder.addCustomTargeting("orientation", OrientationHelper.getOrientation(context));

            // lifetime is the whole number of days between the cohort date, parsed as yyyyMMdd in
            // the default time zone, and now, e.g. a 36-hour gap gives 1. A parse failure lands in
            // the empty catch, so only lifetime is skipped and the keys already added stay.
            if (!cohortId.isEmpty()) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
                    Date userCreationDate = sdf.parse(cohortId);
                    Date currentDate = new Date();

                    if (userCreationDate != null) {
                        long diffInMillis = currentDate.getTime() - userCreationDate.getTime();
                        long daysSinceCreation = TimeUnit.MILLISECONDS.toDays(diffInMillis);
                        builder.addCustomTargeting("lifetime", String.valueOf(daysSinceCreation));
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Interstitial form: adds the same bid and user targeting as the banner form, but with no view
     * no paid-event listener is installed. Changes to the keys need to be made in both methods.
     */
    @Override
    public void configure(AdManagerAdRequest.Builder builder, POBBid pobBid) {
        if (pobBid != null) {
            if (pobBid.getPartnerName() != null) {
                builder.addCustomTargeting("hb_bidder", pobBid.getPartnerName());
            }
            if (pobBid.getImpressionId() != null) {
                builder.addCustomTargeting("hb_adid", pobBid.getImpressionId());
            }

            builder.addCustomTargeting("hb_pb", String.valueOf(pobBid.getPrice()));
            builder.addCustomTargeting("hb_size", pobBid.getWidth() + "*" + pobBid.getHeight());

            Context context = activity;

            SharedPreferences prefs = context.getSharedPreferences("FirebaseAnalyticsPrefs", Context.MODE_PRIVATE);
            String cohortId = prefs.getString("cohort", "");
            long experiment_id_val = prefs.getLong("experiment_id", 0); // returns 0 if not set
            if (experiment_id_val != 0) {
                builder.addCustomTargeting("experiment_id", String.valueOf(experiment_id_val));
            }
            builder.addCustomTargeting("cohort", cohortId);
            builder.addCustomTargeting("orientation", OrientationHelper.getOrientation(context));

            if (!cohortId.isEmpty()) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
                    Date userCreationDate = sdf.parse(cohortId);
                    Date currentDate = new Date();

                    if (userCreationDate != null) {
                        long diffInMillis = currentDate.getTime() - userCreationDate.getTime();
                        long daysSinceCreation = TimeUnit.MILLISECONDS.toDays(diffInMillis);
                        builder.addCustomTargeting("lifetime", String.valueOf(daysSinceCreation));
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }
}
