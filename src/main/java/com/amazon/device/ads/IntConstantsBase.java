package com.amazon.device.ads;

/**
 * Gives subclasses of ClassRegistry a shared default value of zero.
 */
public abstract class IntConstantsBase extends ClassRegistry {

    public static final int DEFAULT_VALUE = 0;
}
