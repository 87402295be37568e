// Stand-in for the Vungle (Liftoff) ads SDK, an ad service that is not rebuilt here: per-ad play options; the placeholder has none to set.
package com.vungle.ads;

public final class AdConfig {
}
