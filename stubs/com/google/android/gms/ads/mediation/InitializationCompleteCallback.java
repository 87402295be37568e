// Stand-in for Google Mobile Ads (not served by the registry here): hears that a mediation adapter has initialized.
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
    void onInitializationSucceeded();
}
