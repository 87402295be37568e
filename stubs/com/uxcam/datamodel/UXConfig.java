// Stand-in for UXCam (not served by the registry here): the configuration UXCam.startWithConfiguration takes.
package com.uxcam.datamodel;

/**
 * Holds an app key and a screen-tagging flag, set through the Builder; toString shows both.
 */
public final class UXConfig {
    private final String appKey;
    private final boolean automaticScreenNameTagging;

    private UXConfig(Builder builder) {
        appKey = builder.appKey;
        automaticScreenNameTagging = builder.automaticScreenNameTagging;
    }

    @Override
    public String toString() {
        return "UXConfig(appKey=" + appKey + ", automaticScreenNameTagging=" + automaticScreenNameTagging + ")";
    }

    public static final class Builder {
        private final String appKey;
        private boolean automaticScreenNameTagging;

        public Builder(String appKey) {
            this.appKey = appKey;
        }

        public Builder enableAutomaticScreenNameTagging(boolean enable) {
            automaticScreenNameTagging = enable;
            return this;
        }

        public UXConfig build() {
            return new UXConfig(this);
        }
    }
}
