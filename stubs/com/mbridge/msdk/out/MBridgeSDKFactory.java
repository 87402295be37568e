// Stand-in for Mintegral (not served by the registry here): hands out the one SDK object that keeps the consent settings.
package com.mbridge.msdk.out;

import com.mbridge.msdk.MBridgeSDK;

public final class MBridgeSDKFactory {
    private static final MBridgeSDK INSTANCE = new MBridgeSDK();

    private MBridgeSDKFactory() {
    }

    public static MBridgeSDK getMBridgeSDK() {
        return INSTANCE;
    }
}
