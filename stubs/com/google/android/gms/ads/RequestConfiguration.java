// Stand-in for Google Mobile Ads (not served by the registry here): the audience settings given to every request.
package com.google.android.gms.ads;

/**
 * Carries the content rating and the child-directed and under-age tags set through the builder; in
 * this stub they reach only toString, which MobileAds.setRequestConfiguration logs.
 */
public final class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1;

    private final String maxAdContentRating;
    private final int tagForChildDirectedTreatment;
    private final int tagForUnderAgeOfConsent;

    private RequestConfiguration(Builder builder) {
        maxAdContentRating = builder.maxAdContentRating;
        tagForChildDirectedTreatment = builder.tagForChildDirectedTreatment;
        tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
    }

    /** Shows the settings in the stand-in's log. */
    @Override
    public String toString() {
        return "RequestConfiguration(maxAdContentRating=" + maxAdContentRating
                + ", tagForChildDirectedTreatment=" + tagForChildDirectedTreatment
                + ", tagForUnderAgeOfConsent=" + tagForUnderAgeOfConsent + ")";
    }

    public static final class Builder {
        private String maxAdContentRating;
        // -1: not specified
        private int tagForChildDirectedTreatment = -1;
        private int tagForUnderAgeOfConsent = -1;

        public Builder setMaxAdContentRating(String maxAdContentRating) {
            this.maxAdContentRating = maxAdContentRating;
            return this;
        }

        public Builder setTagForChildDirectedTreatment(int tag) {
            tagForChildDirectedTreatment = tag;
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(int tag) {
            tagForUnderAgeOfConsent = tag;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
