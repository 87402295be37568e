/*
 * Builds one TextView row per colour scheme and gives the rows and names to a PickerAdapter in
 * mode 0. Each row's text uses the first colour of its palette and its background uses the
 * seventh. Taps go to a PickerItemClickListener with the same mode 0.
 */
package com.braretia.stopwatch;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;

import app.stopwatch.ui.ColorScheme;
import app.stopwatch.ui.PickerAdapter;
import app.stopwatch.ui.PickerItemClickListener;

/**
 * Lists the colour schemes, each in its own colours; a tap stores the choice and closes.
 */
public class ColorPickerActivity extends AppCompatActivity {
    public static final int defaultValue = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // EdgeToEdge.enable runs before super.onCreate, so the window lays out behind the system
        // bars. The list then gets a window-insets listener for those bars.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker);
        ListView list = findViewById(R.id.list);
        ViewCompat.setOnApplyWindowInsetsListener(list, new com.smaato.sdk.core.dnsbasedresource.a_2(20));
        PickerAdapter adapter = new PickerAdapter(0);
        adapter.activity = this;
        adapter.items = ColorScheme.colorNames;
        adapter.views = new ArrayList<View>();
        // The colorNames and paletteIds arrays are read by the same index, so paletteIds needs at
        // least as many entries. Each palette array needs at least seven colours, since index 6 is
        // read.
        for (int i = 0; i < ColorScheme.colorNames.length; i++) {
            int[] palette = getResources().getIntArray(ColorScheme.paletteIds[i]);
            TextView row = new TextView(this);
            row.setText(ColorScheme.colorNames[i]);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            row.setPadding(40, 40, 40, 40);
            row.setTextColor(palette[0]);
            row.setBackgroundColor(palette[6]);
            adapter.views.add(row);
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener(new PickerItemClickListener(this, 0));
    }
}
