package com.bumptech.glide;

import android.os.PowerManager;

/**
 * The wake lock that the timer's services hold while an alarm or a notification update runs.
 */
public final class c_2 {
    public static PowerManager.WakeLock a;
}
