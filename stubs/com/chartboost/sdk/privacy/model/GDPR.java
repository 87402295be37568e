// Stand-in for Chartboost (not served by the registry here): the GDPR consent the app hands to the ad service.
package com.chartboost.sdk.privacy.model;

public final class GDPR extends DataUseConsent {
    public GDPR(GDPR_CONSENT consent) {
        super("gdpr", consent);
    }

    public enum GDPR_CONSENT {
        NON_BEHAVIORAL,
        BEHAVIORAL
    }
}
