/*
 * Builds the display settings screen in code with two entries, each followed by a divider and both
 * stored in the "StopWatch" preferences file. A checkbox under "timeIcon" controls the status-bar
 * time indicator, and a three-way list under "keepAwake" controls whether the screen stays on.
 */
package app.stopwatch.ui;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.braretia.stopwatch.DividerPreference;
import com.braretia.stopwatch.R;

public class DisplaySettingsFragment extends PreferenceFragmentCompat {
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Resources res = requireContext().getResources();
        PreferenceManager prefMgr = getPreferenceManager();
        // Set before the screen is created so both keys land in the same file that
        // AlarmSettingsFragment uses.
        prefMgr.setSharedPreferencesName("StopWatch");
        PreferenceScreen screen = prefMgr.createPreferenceScreen(requireContext());
        setPreferenceScreen(screen);

        CheckBoxPreference timeIconCheck = new CheckBoxPreference(requireContext());
        timeIconCheck.setKey("timeIcon");
        timeIconCheck.setTitle(R.string.time_indicator);
        timeIconCheck.setSummary(R.string.show_in_status_bar);
        timeIconCheck.setSummary(R.string.show_in_status_bar);
        timeIconCheck.setIconSpaceReserved(false);
        screen.addPreference(timeIconCheck);
        screen.addPreference(new DividerPreference(requireContext()));

        ListPreference awakeList = new ListPreference(requireContext());
        awakeList.setEntries(new String[]{
            res.getString(R.string.yes),
            res.getString(R.string.while_running),
            res.getString(R.string.no)
        });
        // The stored values are fixed strings matched to the localized entries by position, so the
        // saved value stays the same whatever the display language.
        awakeList.setEntryValues(new String[]{"yes", "running", "no"});
        awakeList.setDialogTitle(getString(R.string.keep_awake));
        awakeList.setKey("keepAwake");
        awakeList.setTitle(R.string.keep_screen_awake);
        awakeList.setIconSpaceReserved(false);
        screen.addPreference(awakeList);
        screen.addPreference(new DividerPreference(requireContext()));
    }
}
