/*
 * Splits an elapsed time in milliseconds into hours, minutes, seconds, tenths and hundredths, and
 * keeps ready-made digit strings for display. setElapsed refreshes the numbers but rebuilds a
 * unit's tens and ones strings only when that unit changed. toString and formatShort then join the
 * cached strings.
 */
package app.stopwatch.ui;

public final class TimeDisplay {
    /**
     * These start at -1 so the constructor's setElapsed(0) sees every unit as changed and fills
     * all the digit strings.
     */
    public int hours = -1;
    public int minutes = -1;
    public int seconds = -1;
    public int tenths = -1;
    public int hundredths = -1;

    /**
     * Single-character digit strings, valid once the constructor has run.
     */
    public String hoursTens, hoursOnes;
    public String minutesTens, minutesOnes;
    public String secondsTens, secondsOnes;
    public String tenthsText;

    public TimeDisplay() {
        setElapsed(0L);
    }

    public String formatShort() {
        String text = hoursOnes + ":" + minutesTens + minutesOnes;
        if (hours > 9)
            text = hoursTens + text;
        return text;
    }

    @Override
    public String toString() {
        // Pads to two digits, so 5 becomes 05.
        String hundredthsString = hundredths + "";
        if (hundredthsString.length() < 2)
            hundredthsString = "0" + hundredthsString;
        String text = (hoursOnes + ":" + minutesTens + minutesOnes + ":" + secondsTens
                + secondsOnes + "." + hundredthsString);
        // The hours tens digit appears only from 10 hours up: 1 hour reads 1:02:03.45, and 12
        // hours reads 12:02:03.45.
        if (hours > 9)
            text = hoursTens + text;
        return text;
    }

    /**
     * Example: 3723450 ms gives 1 h, 2 min, 3 s and 450 ms left, so tenths is 4 and hundredths 45.
     */
    public void setElapsed(long millis) {
        int h = 0;
        int m = 0;
        int s = 0;
        int t = 0;

        if (millis >= 3600000L)         { h = (int)(millis / 3600000L); millis %= 3600000L; }
        if (millis >= 60000L)           { m = (int)(millis / 60000L);   millis %= 60000L;   }
        if (millis >= 1000L)            { s = (int)(millis / 1000L);    millis %= 1000L;    }

        t = (int)millis;
        tenths = t / 100;
        // This counts whole hundredths within the second, 0 to 99, not just the second decimal
        // digit.
        hundredths = t / 10;

        if (h != hours) {
            hours = h;
            // Prefixing 0 guarantees at least two characters, and the last two are taken: 7 gives
            // 07, while 12 gives 012 and so 1 and 2.
            String hourString = "0" + hours;
            int len = hourString.length();
            hoursTens = hourString.substring(len - 2, len - 1);
            hoursOnes = hourString.substring(len - 1, len);
        }
        if (m != minutes) {
            minutes = m;
            String minuteString = "0" + minutes;
            int len = minuteString.length();
            minutesTens = minuteString.substring(len - 2, len - 1);
            minutesOnes = minuteString.substring(len - 1, len);
        }
        if (s != seconds) {
            seconds = s;
            String secondString = "0" + seconds;
            int len = secondString.length();
            secondsTens = secondString.substring(len - 2, len - 1);
            secondsOnes = secondString.substring(len - 1, len);
        }

        // Rebuilt on every call, unlike the other strings.
        tenthsText = tenths + "";
    }
}
