// Stand-in for PubMatic OpenWrap (not served by the registry here): the publisher and profiles OpenWrapSDK.initialize takes.
package com.pubmatic.sdk.common;

import java.util.List;

public final class OpenWrapSDKConfig {
    final String publisherId;
    final List<Integer> profileIds;

    OpenWrapSDKConfig(String publisherId, List<Integer> profileIds) {
        this.publisherId = publisherId;
        this.profileIds = profileIds;
    }

    public static final class Builder {
        private final String publisherId;
        private final List<Integer> profileIds;

        public Builder(String publisherId, List<Integer> profileIds) {
            this.publisherId = publisherId;
            this.profileIds = profileIds;
        }

        public OpenWrapSDKConfig build() {
            return new OpenWrapSDKConfig(publisherId, profileIds);
        }
    }
}
