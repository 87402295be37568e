// Stand-in for the Vungle (Liftoff) ads SDK, an ad service that is not rebuilt here: hears the end of VungleAds.init.
package com.vungle.ads;

public interface InitializationListener {
    void onSuccess();

    void onError(VungleError vungleError);
}
