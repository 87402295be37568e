// Stand-in for Google Mobile Ads (not served by the registry here): the state after initialization (no mediation adapters here).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
