// Stand-in for AppLovin MAX (not served by the registry here): a loaded ad.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getNetworkName();

    /** In US dollars. */
    double getRevenue();

    /** How exact getRevenue is ("exact", "estimated", "undefined", ...). */
    String getRevenuePrecision();
}
