// Stand-in for Google Mobile Ads (not served by the registry here): one mediation adapter's initialization state.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    State getInitializationState();

    enum State {
        NOT_READY,
        READY
    }
}
