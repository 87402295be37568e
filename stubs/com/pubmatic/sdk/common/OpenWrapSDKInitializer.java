// Stand-in for PubMatic OpenWrap (not served by the registry here): the listener of OpenWrapSDK.initialize.
package com.pubmatic.sdk.common;

public interface OpenWrapSDKInitializer {
    interface Listener {
        void onSuccess();

        void onFailure(POBError error);
    }
}
