package com.amazon.device.ads;

/**
 * Result code for success, fixed at 0.
 */
public abstract class ResultConstants extends ClassRegistry {

    public static final int RESULT_OK = 0;
}
