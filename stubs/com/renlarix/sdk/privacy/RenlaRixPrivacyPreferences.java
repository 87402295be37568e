// Stand-in for the RenlaRix SDK (not served by the registry here): the privacy preferences the app hands to the ad service.
package com.renlarix.sdk.privacy;

public final class RenlaRixPrivacyPreferences {
    private final String gppConsentString;
    private final String usPrivacyConsentString;
    private final Boolean subjectToCoppa;

    private RenlaRixPrivacyPreferences(Builder builder) {
        gppConsentString = builder.gppConsentString;
        usPrivacyConsentString = builder.usPrivacyConsentString;
        subjectToCoppa = builder.subjectToCoppa;
    }

    @Override
    public String toString() {
        return "GPP consent string: " + gppConsentString + ", US privacy string: " + usPrivacyConsentString
                + ", subject to COPPA: " + subjectToCoppa;
    }

    public static final class Builder {
        private String gppConsentString;
        private String usPrivacyConsentString;
        private Boolean subjectToCoppa;

        public Builder setGppConsentString(String consentString) {
            gppConsentString = consentString;
            return this;
        }

        public Builder setUsPrivacyConsentString(String consentString) {
            usPrivacyConsentString = consentString;
            return this;
        }

        public Builder setSubjectToCoppa(boolean subject) {
            subjectToCoppa = subject;
            return this;
        }

        public RenlaRixPrivacyPreferences build() {
            return new RenlaRixPrivacyPreferences(this);
        }
    }
}
