// Stand-in for Chartboost (not served by the registry here): the common base of the consent objects, a privacy standard and its consent.
package com.chartboost.sdk.privacy.model;

public abstract class DataUseConsent {
    private final String privacyStandard;
    private final Object consent;

    DataUseConsent(String privacyStandard, Object consent) {
        this.privacyStandard = privacyStandard;
        this.consent = consent;
    }

    @Override
    public String toString() {
        return privacyStandard + " " + consent;
    }
}
