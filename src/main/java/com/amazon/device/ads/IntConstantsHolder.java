package com.amazon.device.ads;

/**
 * Gives subclasses of the class registry c1_2 a shared default value of zero.
 */
public abstract class IntConstantsHolder extends c1_2 {

    public static final int DEFAULT_VALUE = 0;
}
