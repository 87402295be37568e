/*
 * Builds its preference screen in code, not from XML. Each link row shows its address as the
 * summary and opens it with an ACTION_VIEW intent when tapped. A divider row follows each link.
 */
package app.stopwatch.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.braretia.stopwatch.DividerPreference;

/**
 * The website rows: the web stopwatch and the web timer, each opened in the browser.
 */
public class WebsiteSettingsFragment extends PreferenceFragmentCompat {

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        PreferenceManager preferenceManager = getPreferenceManager();
        PreferenceScreen screen = preferenceManager.createPreferenceScreen(requireContext());
        setPreferenceScreen(screen);
        addLink(screen, "Web Stopwatch", "http://clocks.example/stopwatch/");
        addLink(screen, "Web Timer", "http://clocks.example/timer/");
    }

    final void addLink(PreferenceScreen screen, String title, String url) {
        Preference link = new Preference(requireContext());
        link.setTitle(title);
        link.setSummary(url);
        link.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        // No icon space is reserved, because these rows have no icon, so titles start at the left
        // edge.
        link.setIconSpaceReserved(false);
        screen.addPreference(link);
        // Every link gets a divider after it, the last one included, so the screen ends with a
        // divider.
        screen.addPreference(new DividerPreference(requireContext()));
    }
}
