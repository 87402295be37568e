/*
 * Abstract subclass of c1_2 adding a static int b, set to 0.
 */
package com.amazon.device.ads;

public abstract class b1_2 extends c1_2 {
    public static final int b;

    static {
        b = 0;
    }
}
