package time;

public abstract class SystemNanoTimeSource implements TimeSource {
    // Read by SystemTimeSource.toString, which initializes this class on first use
    public static final int INIT_FLAG;
    public static final long START_NANOS;

    static {
        INIT_FLAG = 0;
        // The origin is fixed once, at class initialization. elapsedNanos subtracts it, so marks
        // start near zero.
        START_NANOS = System.nanoTime();
    }

    public static long elapsedNanos() {
        return System.nanoTime() - START_NANOS;
    }
}
