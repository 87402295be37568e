/*
 * Adds a high-priority stop action to a timer notification; tapping the action sends a broadcast
 * to StopTimer.
 */
package app.stopwatch.ui;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;

import com.braretia.stopwatch.R;
import com.braretia.stopwatch.StopTimer;
import com.braretia.stopwatch.timer.UpdateTimerService;

public abstract class TimerNotificationHelper {
    public static void addStopAction(UpdateTimerService owner, Resources resources, Notification.Builder builder) {
        builder.setPriority(Notification.PRIORITY_HIGH);

        Intent intentStop = new Intent(owner, StopTimer.class);
        // Uses request code 0 and a mutable flag, and the button label is the stop string in upper
        // case.
        PendingIntent pintStop = PendingIntent.getBroadcast(owner, 0, intentStop, PendingIntent.FLAG_MUTABLE);
        builder.addAction(R.drawable.ic_stat_stop, resources.getString(R.string.stop).toUpperCase(), pintStop);
    }
}
