/*
 * Holds the video type code, zero, as a subclass of c1_2.
 */
package com.amazon.device.ads;

public abstract class VideoConstants extends c1_2 {
    public static final int TYPE_VIDEO = 0;
}
