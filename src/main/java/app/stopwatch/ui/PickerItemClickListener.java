/*
 * Handles a tap in one of three lists, and type decides what target is cast to: a color picker, a
 * font picker or a settings header fragment. The pickers save the choice to the StopWatch
 * preferences and close their activity. Headers run their own action.
 */
package app.stopwatch.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.braretia.stopwatch.ColorPickerActivity;
import com.braretia.stopwatch.FontPickerActivity;

public final class PickerItemClickListener implements AdapterView.OnItemClickListener {
    public final int type;
    public final Object target;

    public PickerItemClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        switch (type) {
            case 0: 
                ColorPickerActivity act = (ColorPickerActivity)target;

                // The position indexes colorNames directly, so the color list must be shown in the
                // same order.
                String colorScheme = ColorScheme.colorNames[pos];
                // commit writes synchronously, so the value is stored before finish is called.
                act.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS)
                        .edit().putString("colorScheme", colorScheme).commit();
                act.finish();
                break;
            case 1: 
                FontPickerActivity act2 = (FontPickerActivity)target;

                // The font is stored as its list position, not as a name.
                act2.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS)
                        .edit().putInt("font", pos).commit();
                act2.finish();
                break;
            default: 
                ((SettingsHeader) ((SettingsHeaderFragment)target).headers.get(pos)).action.run();
                return;
        }
    }
}
