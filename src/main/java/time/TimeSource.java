/*
 * Source of time marks; markNow records the current point.
 */
package time;

public interface TimeSource {
    TimeMark markNow();
}
