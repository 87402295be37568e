/*
 * Checks how TimeDisplay formats elapsed milliseconds. 3,725,430 ms is 1 h + 2 min + 5 s + 430 ms,
 * shown as 1:02:05.43 with tenths 4, and 36,061,000 ms shows as 10:01:01.00.
 */
package app.stopwatch.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeDisplayTest {
    @Test
    public void formatsHoursMinutesSecondsAndHundredths() {
        TimeDisplay display = new TimeDisplay();
        display.setElapsed(3_725_430L);
        assertEquals("1:02:05.43", display.toString());
        assertEquals("4", display.tenthsText);
        // the hours tens digit shows from 10 hours on
        display.setElapsed(36_000_000L + 61_000L);
        assertEquals("10:01:01.00", display.toString());
        assertEquals("10:01", display.formatShort());
    }
}
