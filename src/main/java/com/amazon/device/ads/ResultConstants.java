/*
 * Holds the success result code, zero, as a subclass of c1_2.
 */
package com.amazon.device.ads;

public abstract class ResultConstants extends c1_2 {

    public static final int RESULT_OK = 0;
}
