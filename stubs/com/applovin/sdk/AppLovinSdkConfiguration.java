// Stand-in for AppLovin MAX (not served by the registry here): what the SDK hands its initialization listener.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
