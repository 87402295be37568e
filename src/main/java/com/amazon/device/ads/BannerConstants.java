package com.amazon.device.ads;

/**
 * Banner type code, fixed at 0.
 */
public abstract class BannerConstants extends ClassRegistry {
    public static final int TYPE_BANNER = 0;
}
