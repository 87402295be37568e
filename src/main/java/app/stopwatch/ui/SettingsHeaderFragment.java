/*
 * Shows the top-level settings list. onViewCreated builds seven header rows, each tied to a
 * SettingsHeaderAction whose index equals the row position, and feeds them to an IconTextAdapter.
 * Item clicks go to a PickerItemClickListener with code 2. Header actions that open preference
 * screens call showSubFragment, which swaps the screen into settings_container with a back-stack
 * entry.
 */
package app.stopwatch.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import ads.aps.view.AdWebUtils;
import com.braretia.stopwatch.R;

import java.util.ArrayList;

public class SettingsHeaderFragment extends Fragment {
    public ArrayList<SettingsHeader> headers;
    public AdWebUtils helper;

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching, because the fragment manager adds the returned
        // view to the container itself.
        return inflater.inflate(R.layout.fragment_settings_header_list, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Created before the list is wired, so the feedback action at index 3 finds helper already
        // set.
        helper = new AdWebUtils();

        ListView listView = view.findViewById(R.id.header_list);
        Context context = requireContext();

        // Rows are added in action-index order from 0 to 6, and the website and privacy policy
        // rows share one icon.
        headers = new ArrayList<>();
        headers.add(new SettingsHeader(R.drawable.settings_general,
                new SettingsHeaderAction(this, 0), getString(R.string.settings)));
        headers.add(new SettingsHeader(R.drawable.settings_timer,
                new SettingsHeaderAction(this, 1), getString(R.string.timer)));
        headers.add(new SettingsHeader(R.drawable.settings_stopwatch,
                new SettingsHeaderAction(this, 2), getString(R.string.stopwatch)));
        headers.add(new SettingsHeader(android.R.drawable.ic_menu_add,
                new SettingsHeaderAction(this, 3), getString(R.string.leaveFeedback)));
        headers.add(new SettingsHeader(R.drawable.settings_more_apps,
                new SettingsHeaderAction(this, 4), getString(R.string.more_apps)));
        headers.add(new SettingsHeader(R.drawable.settings_online,
                new SettingsHeaderAction(this, 5), getString(R.string.website_title)));
        headers.add(new SettingsHeader(R.drawable.settings_online,
                new SettingsHeaderAction(this, 6), getString(R.string.privacy_policy)));

        listView.setAdapter(new IconTextAdapter(context, 0, headers));
        // A null divider with zero height removes the separators between rows.
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new PickerItemClickListener(this, 2));

    }

    public final void showSubFragment(PreferenceFragmentCompat fragment) {
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.settings_container, fragment);
        // An unnamed back-stack entry lets Back return to the header list, and commit schedules
        // the swap rather than running it at once.
        ft.addToBackStack(null);
        ft.commit();
    }
}
