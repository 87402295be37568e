/*
 * Exercises the settings screen opened from the main screen's menu: its header list, the
 * preference screens the headers show, and what a changed preference does to the still-open main
 * screen, to key handling, to the alarm sound and to outside pages. openSettings builds the main
 * screen, keeps it in the main field and follows the started intent into SettingsActivity.
 * tapHeader then taps a header row and returns the preference screen placed in the settings
 * container. Header rows are addressed by position, so the order asserted in the first test is the
 * one the other tests depend on.
 */
package com.braretia.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.braretia.stopwatch.timer.TimerService;
import notifications.TimerNotifier;

import app.stopwatch.ui.AlarmSettingsFragment;
import app.stopwatch.ui.DisplaySettingsFragment;
import app.stopwatch.ui.SettingsFragment;
import webmessage.StopWatchState;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openSettings; tests read it only after calling that helper.
     */
    StopWatchActivity main;

    /** The main screen, then its menu's Settings. */
    SettingsActivity openSettings() {
        main = Robolectric.buildActivity(StandardStopWatchActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        shadowOf(main).clickMenuItem(R.id.settings);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        // Runs posted work so the header list has its rows before a test looks them up.
        ShadowLooper.idleMainLooper();
        return settings;
    }

    /** Taps a header row; returns the screen it shows. */
    static PreferenceFragmentCompat tapHeader(SettingsActivity settings, int row) {
        ListView list = settings.findViewById(R.id.header_list);
        // getChildAt reads a laid-out child of the list, so the row has to exist as a view
        // already.
        list.performItemClick(list.getChildAt(row), row, row);
        ShadowLooper.idleMainLooper();
        Fragment shown = settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        // Headers that start an intent show no preference screen; the feedback and link rows are
        // tapped only for the intent they start, and their result is ignored.
        return shown instanceof PreferenceFragmentCompat ? (PreferenceFragmentCompat) shown : null;
    }

    @Test
    public void settingsListTheSevenHeadersAndBackReturnsToThem() {
        SettingsActivity settings = openSettings();
        ListView list = settings.findViewById(R.id.header_list);
        assertEquals(7, list.getAdapter().getCount());
        int[] titles = {R.string.settings, R.string.timer, R.string.stopwatch, R.string.leaveFeedback,
                R.string.more_apps, R.string.website_title, R.string.privacy_policy};
        for (int i = 0; i < titles.length; i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.item_text);
            assertEquals(settings.getString(titles[i]), title.getText().toString());
        }
        assertTrue(tapHeader(settings, 0) instanceof DisplaySettingsFragment);
        // Back goes through the dispatcher as a system back press would, which returns the
        // container to the header fragment.
        settings.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.settings_container)
                instanceof app.stopwatch.ui.SettingsHeaderFragment);
        // The Up item finishes the settings activity rather than only popping a page.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void keepAwakeNoClearsTheFlagOnTheMainScreen() {
        SettingsActivity settings = openSettings();
        // The main screen holds the screen on before keepAwake is changed.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ListPreference keepAwake = tapHeader(settings, 0).findPreference("keepAwake");
        // callChangeListener runs the preference's listener first and setValue follows only if it
        // accepts, as a user's choice would; the listener's effect has to reach the main screen
        // kept by openSettings.
        if (keepAwake.callChangeListener("no")) keepAwake.setValue("no");
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void volumeControlMakesVolumeUpStartTheStopwatch() {
        SettingsActivity settings = openSettings();
        // Before the checkbox is ticked, a volume-up press leaves the stopwatch stopped.
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(false, StopWatchState.isRunning());
        PreferenceFragmentCompat stopwatch = tapHeader(settings, 2);
        assertTrue(stopwatch instanceof SettingsFragment);
        ((CheckBoxPreference) stopwatch.findPreference("volumeControl")).performClick();
        // With the setting on, onKeyDown returns true, consuming the key, and starts the
        // stopwatch.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(StopWatchState.isRunning());
    }

    @Test
    public void theChosenAlarmPlaysAsPreviewAndWhenACountdownEnds() throws Exception {
        // Every media source reports a 3000 ms length and no preparation delay, so shadow players
        // prepare and play at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Raw resources reach MediaPlayer as file descriptors; naming each one by its offset lets
        // the expected alarm_2 source be built from the same offset below.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw at " + offset);
        DataSource alarm2;
        try (AssetFileDescriptor raw = app.getResources().openRawResourceFd(R.raw.alarm_2)) {
            alarm2 = DataSource.toDataSource("raw at " + raw.getStartOffset());
        }
        SettingsActivity settings = openSettings();
        AlarmSettingsFragment timer = (AlarmSettingsFragment) tapHeader(settings, 1);
        ListPreference sound = timer.findPreference("alarmSelection");
        // Choosing a sound previews it on the fragment's own player.
        if (sound.callChangeListener("alarm2")) sound.setValue("alarm2");
        assertTrue(timer.player.isPlaying());
        assertEquals(alarm2, shadowOf(timer.player).getDataSource());

        // Starting the service with ACTION_TIMER_EXPIRED plays the countdown's end, and the
        // notifier's player must use the saved choice, alarm_2.
        Robolectric.buildService(TimerService.class, new Intent(TimerService.ACTION_TIMER_EXPIRED)).create().startCommand(0, 1);
        assertTrue(TimerNotifier.player.isPlaying());
        assertEquals(alarm2, shadowOf(TimerNotifier.player).getDataSource());
    }

    @Test
    public void feedbackMailsAndTheOtherHeadersOpenTheirPages() {
        SettingsActivity settings = openSettings();
        // Feedback opens a chooser around a SENDTO intent that carries only the mail scheme.
        tapHeader(settings, 3);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getData().toString());

        tapHeader(settings, 4);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        // The privacy header opens its page directly, while the website header shows a preference
        // screen whose first entry opens the site.
        tapHeader(settings, 6);
        assertEquals("https://app-owner.example/privacy-policy/", shadowOf(app).getNextStartedActivity().getDataString());
        PreferenceFragmentCompat website = tapHeader(settings, 5);
        website.getPreferenceScreen().getPreference(0).performClick();
        assertEquals("http://clocks.example/stopwatch/", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
