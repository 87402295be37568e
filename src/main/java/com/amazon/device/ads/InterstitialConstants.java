package com.amazon.device.ads;

/**
 * Interstitial type code, fixed at 0.
 */
public abstract class InterstitialConstants extends ClassRegistry {
    public static final int TYPE_INTERSTITIAL = 0;
}
