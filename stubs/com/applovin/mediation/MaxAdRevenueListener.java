// Stand-in for AppLovin MAX (not served by the registry here): the listener of an ad's revenue.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
