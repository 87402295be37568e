// Stand-in for AppLovin MAX (not served by the registry here): the SDK key, mediation provider, ad units and segments to initialize with.
package com.applovin.sdk;

import com.applovin.mediation.MaxSegmentCollection;

import java.util.List;

/**
 * Keeps the SDK key, mediation provider, ad unit ids and segments set through the builder; in this
 * stub they reach only toString, which AppLovinSdk.initialize logs.
 */
public final class AppLovinSdkInitializationConfiguration {
    private final String sdkKey;
    private final String mediationProvider;
    private final List<String> adUnitIds;
    private final MaxSegmentCollection segmentCollection;

    private AppLovinSdkInitializationConfiguration(Builder builder) {
        sdkKey = builder.sdkKey;
        mediationProvider = builder.mediationProvider;
        adUnitIds = builder.adUnitIds;
        segmentCollection = builder.segmentCollection;
    }

    public static Builder builder(String sdkKey) {
        return new Builder(sdkKey);
    }

    @Override
    public String toString() {
        return "AppLovinSdkInitializationConfiguration(sdkKey=" + sdkKey + ", mediationProvider=" + mediationProvider
                + ", adUnitIds=" + adUnitIds + ", segments=" + segmentCollection + ")";
    }

    public static final class Builder {
        private final String sdkKey;
        private String mediationProvider;
        private List<String> adUnitIds;
        private MaxSegmentCollection segmentCollection;

        private Builder(String sdkKey) {
            this.sdkKey = sdkKey;
        }

        public Builder setMediationProvider(String mediationProvider) {
            this.mediationProvider = mediationProvider;
            return this;
        }

        public Builder setAdUnitIds(List<String> adUnitIds) {
            this.adUnitIds = adUnitIds;
            return this;
        }

        public Builder setSegmentCollection(MaxSegmentCollection segmentCollection) {
            this.segmentCollection = segmentCollection;
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(this);
        }
    }
}
