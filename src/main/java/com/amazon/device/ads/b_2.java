/*
 * Immutable pair of an int and a string, fixed by the constructor.
 */
package com.amazon.device.ads;

public final class b_2 {
    public final int a;
    public final String b;

    public b_2(int a, String b) {
        this.a = a;
        this.b = b;
    }
}
