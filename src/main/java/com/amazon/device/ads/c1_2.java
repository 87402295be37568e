/*
 * Static map from string keys to classes; a repeated key replaces the class.
 */
package com.amazon.device.ads;

import java.util.HashMap;

public abstract class c1_2 {
    public static final HashMap a = new HashMap();

    public static void a(Class cls, String str) {
        a.put(str, cls);
    }
}
