// Stand-in for Chartboost (not served by the registry here): the CCPA consent the app hands to the ad service.
package com.chartboost.sdk.privacy.model;

public final class CCPA extends DataUseConsent {
    public CCPA(CCPA_CONSENT consent) {
        super("us_privacy", consent);
    }

    public enum CCPA_CONSENT {
        OPT_OUT_SALE,
        OPT_IN_SALE
    }
}
