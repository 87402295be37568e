/*
 * Singleton time source whose marks hold the nanoseconds elapsed since SystemNanoTimeSource was
 * initialized, read from System.nanoTime.
 */
package time;

public final class SystemTimeSource implements TimeSource {
    public static final SystemTimeSource INSTANCE = new SystemTimeSource();

    @Override
    public String toString() {
        int initFlag = SystemNanoTimeSource.INIT_FLAG;
        return "TimeSource(System.nanoTime())";
    }

    @Override
    public TimeMark markNow() {
        return new TimeMark(SystemNanoTimeSource.elapsedNanos());
    }
}
