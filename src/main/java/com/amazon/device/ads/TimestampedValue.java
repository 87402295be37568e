/*
 * Mutable holder pairing a string value with a Date timestamp, both initially null.
 */
package com.amazon.device.ads;

import java.util.Date;

public final class TimestampedValue {
    public Date timestamp;
    public String value;
}
