package com.bumptech.glide;

/**
 * The countdown's state, shared by the timer screen, its notification, its alarm and the
 * receivers; StopwatchPrefs saves and restores it.
 */
public final class d_2 {
    /** Time left while paused. */
    public static long b;
    /** The countdown chosen. */
    public static long c;
    /** The end of the running countdown, on the clock of StopwatchPrefs.now(). */
    public static long d;
    /** Timer mode is on. */
    public static boolean e;
    public static boolean f_2;
    /** Reset: the next start counts down the whole of c. */
    public static boolean g_2;
    /** The three recent countdowns, newest first. */
    public static long h_2;
    public static long i_2;
    public static long j;
}
