/*
 * Lists every entry of StopwatchPrefs.fontFiles as a row that previews a sample time in that face.
 * Taps go to a PickerAdapter and a PickerItemClickListener, both in mode 1. Names and rows are
 * built in one pass, so adapter.items, adapter.views and fontFiles share indices.
 */
package com.braretia.stopwatch;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;

import app.stopwatch.state.StopwatchPrefs;
import app.stopwatch.ui.PickerAdapter;
import app.stopwatch.ui.PickerItemClickListener;

/**
 * Lists the digit fonts, each in its own face; a tap stores the font's index and closes.
 */
public class FontPickerActivity extends AppCompatActivity {
    public static final int defaultValue = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker);
        ListView list = findViewById(R.id.list);
        ViewCompat.setOnApplyWindowInsetsListener(list, new com.smaato.sdk.core.dnsbasedresource.a_2(22));
        String[] files = StopwatchPrefs.fontFiles;
        PickerAdapter adapter = new PickerAdapter(1);
        adapter.activity = this;
        adapter.items = new String[files.length];
        adapter.views = new ArrayList<View>();
        for (int i = 0; i < files.length; i++) {
            // "Lato-Regular.ttf" is shown as "Lato", index 0 and 1 are the system font, plain and bold
            String name = i == 0 ? "Default" : i == 1 ? "Bold" : files[i].replace("-Regular", "").replace(".ttf", "").replace('-', ' ');
            adapter.items[i] = name;
            TextView row = new TextView(this);
            // Two spaces and a fixed sample time follow the name, for example "Lato  0:12:34.5",
            // so each row previews digits in its face.
            row.setText(name + "  0:12:34.5");
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            row.setPadding(40, 40, 40, 40);
            // Indexes 0 and 1 use the system typefaces and never read their fontFiles entry. From
            // index 2 on, each entry is loaded from the app's assets, so it must name a font file
            // there.
            row.setTypeface(i == 0 ? Typeface.DEFAULT : i == 1 ? Typeface.DEFAULT_BOLD : Typeface.createFromAsset(getAssets(), files[i]));
            adapter.views.add(row);
        }
        list.setAdapter(adapter);
        list.setOnItemClickListener(new PickerItemClickListener(this, 1));
    }
}
