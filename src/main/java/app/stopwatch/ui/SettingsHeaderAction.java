/*
 * Runs the action for one settings header row, chosen by index; the index matches the row's
 * position in the list that SettingsHeaderFragment builds. Indices 0, 1, 2 and 5 push preference
 * screens through showSubFragment. Index 3 sends feedback through the fragment's helper, and 4 and
 * the rest open web pages.
 */
package app.stopwatch.ui;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.safedk.android.utils.Logger;

public final class SettingsHeaderAction implements Runnable {
    public final int index;
    public final SettingsHeaderFragment fragment;

    public SettingsHeaderAction(SettingsHeaderFragment fragment, final int index) {
        this.index = index;
        this.fragment = fragment;
    }

    /**
     * Logs a fixed debug line, then starts the intent from the fragment; a null intent is skipped.
     */
    public static void startActivityLogged(Fragment target, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        target.startActivity(intent);
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                fragment.showSubFragment(new DisplaySettingsFragment());
                break;
            case 1:
                fragment.showSubFragment(new AlarmSettingsFragment());
                break;
            case 2:
                fragment.showSubFragment(new SettingsFragment());
                break;
            case 3:
                // This relies on helper having been set in onViewCreated before any row can be
                // clicked.
                fragment.helper.sendFeedbackEmail(fragment.requireContext());
                break;
            case 4:
                startActivityLogged(fragment,
                        new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
                break;
            case 5:
                fragment.showSubFragment(new WebsiteSettingsFragment());
                break;
            // Index 6, and any other value, opens the privacy policy page.
            default:
                startActivityLogged(fragment,
                        new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-owner.example/privacy-policy/")));
        }
    }
}
