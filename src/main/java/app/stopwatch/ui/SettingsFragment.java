/*
 * Builds the settings screen in code rather than from XML: two checkboxes, each followed by a
 * divider. Their values are stored in the StopWatch preferences file.
 */
package app.stopwatch.ui;

import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.braretia.stopwatch.DividerPreference;
import com.braretia.stopwatch.R;

public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        PreferenceManager preferenceManager = getPreferenceManager();
        // Must come before the screen and preferences are created, so the checkboxes read and
        // write the StopWatch file, the one the pickers write to, instead of the default
        // preferences.
        preferenceManager.setSharedPreferencesName("StopWatch");

        PreferenceScreen screen = preferenceManager.createPreferenceScreen(requireContext());
        setPreferenceScreen(screen);

        CheckBoxPreference prefAddLapOnStop = new CheckBoxPreference(requireContext());
        // The key names the boolean this checkbox stores; code reading the setting must use the
        // same string.
        prefAddLapOnStop.setKey("addLapOnStop");
        prefAddLapOnStop.setTitle(R.string.add_lap_on_stop);
        // Removes the empty gap kept for an icon, since these entries have none.
        prefAddLapOnStop.setIconSpaceReserved(false);
        screen.addPreference(prefAddLapOnStop);
        screen.addPreference(new DividerPreference(requireContext()));

        CheckBoxPreference prefVolumeControl = new CheckBoxPreference(requireContext());
        prefVolumeControl.setKey("volumeControl");
        prefVolumeControl.setTitle(R.string.use_volume_control);
        prefVolumeControl.setSummary(R.string.volume_control_desc);
        prefVolumeControl.setIconSpaceReserved(false);
        screen.addPreference(prefVolumeControl);
        screen.addPreference(new DividerPreference(requireContext()));
    }
}
