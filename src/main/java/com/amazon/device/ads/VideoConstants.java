package com.amazon.device.ads;

/**
 * Video type code, fixed at 0.
 */
public abstract class VideoConstants extends ClassRegistry {
    public static final int TYPE_VIDEO = 0;
}
