/*
 * Drives TimerService with the expired-timer action three times and checks what TimerNotifier
 * leaves behind: its static player field and the system vibrator. Settings are committed to the
 * "StopWatch" preferences before each ring and are never cleared, so each step inherits the
 * earlier ones: a built-in sound, then a looping ringtone, then sound and vibration both off.
 */
package notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

import com.braretia.stopwatch.R;
import com.braretia.stopwatch.timer.TimerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TimerNotifierTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The alarm of a finished countdown, as CountDownFinished has TimerService raise it. */
    private void ring() {
        Robolectric.buildService(TimerService.class, new Intent(TimerService.ACTION_TIMER_EXPIRED))
                .create().startCommand(0, 1);
    }

    @Test
    public void playsTheSoundChosenInTheSettings() throws Exception {
        // Gives every data source a 3000 ms duration and no preparation delay, so the shadow
        // player can prepare whatever source TimerNotifier picks.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // A raw resource opened by file descriptor is recorded as "raw at" plus its start offset,
        // so the expected source below is rebuilt from alarm_2's own offset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw at " + offset);
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        long alarm2 = app.getResources().openRawResourceFd(R.raw.alarm_2).getStartOffset();

        // commit writes synchronously, so the choice is stored before the service reads it;
        // vibrate is left unset here, yet the vibrator is expected to run.
        app.getSharedPreferences("StopWatch", 0).edit().putString("alarmSelection", "alarm2").commit();
        ring();
        assertEquals(DataSource.toDataSource("raw at " + alarm2), shadowOf(TimerNotifier.player).getDataSource());
        assertFalse(TimerNotifier.player.isLooping());
        assertTrue(shadowOf(vibrator).isVibrating());

        Uri ringtone = Uri.parse("content://media/internal/audio/media/7");
        // alarmSelection from the first step stays stored, so this step also shows that the
        // ringtone type wins over it.
        app.getSharedPreferences("StopWatch", 0).edit().putString("alarmType", "alarmRing")
                .putString("ringSelection", ringtone.toString()).putBoolean("loop", true).commit();
        ring();
        assertEquals(DataSource.toDataSource(app, ringtone), shadowOf(TimerNotifier.player).getDataSource());
        assertTrue(TimerNotifier.player.isLooping());

        // The ringtone and loop settings remain; with both outputs off the player must end up null
        // and no vibration may still be running from the earlier rings.
        app.getSharedPreferences("StopWatch", 0).edit().putBoolean("sound", false).putBoolean("vibrate", false).commit();
        ring();
        assertNull(TimerNotifier.player);
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
