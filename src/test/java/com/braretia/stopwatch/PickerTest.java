/*
 * Drives the two picker screens end to end under Robolectric. Each test opens the launcher screen,
 * taps a menu item, taps one row in the list of the picker that opens, and builds the main screen
 * again from the intent the picker starts. The shared pick helper checks along the way that the
 * picker and the first main screen both finish and that the restart targets the standard stopwatch
 * screen. The tests themselves then look only at the reopened screen. Rows are found by name in
 * the app's own arrays, so the tests follow the arrays' order rather than fixed positions.
 */
package com.braretia.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import app.stopwatch.state.StopwatchPrefs;
import app.stopwatch.ui.ColorScheme;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * The shadow of this application records every activity started, and pick reads those starts
     * in order.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** Taps the menu item, then the row of the picker it opens; returns the main screen it reopens. */
    StopWatchActivity pick(int menuItem, Class<? extends Activity> picker, int row) {
        // Built from the package's launch intent so the screen starts as the launcher would start
        // it; setup takes it through create, start and resume before the menu is used.
        StopWatchActivity main = Robolectric.buildActivity(StandardStopWatchActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        shadowOf(main).clickMenuItem(menuItem);
        // getNextStartedActivity removes the oldest recorded start from the queue, so this is the
        // picker opened by the tap, and the later call gets the restart that follows it.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(picker.getName(), opened.getComponent().getClassName());
        Activity pickerActivity = Robolectric.buildActivity(picker, opened).setup().get();
        ListView list = pickerActivity.findViewById(R.id.list);
        // performItemClick needs a row view, and asking the adapter builds one without the list
        // having to be laid out.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Runs work posted to the main looper, so the picker's reaction to the tap (finishing and
        // restarting the main screen) is done before the asserts.
        ShadowLooper.idleMainLooper();
        assertEquals(true, pickerActivity.isFinishing());
        assertEquals(true, main.isFinishing());
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(StandardStopWatchActivity.class.getName(), reopened.getComponent().getClassName());
        return Robolectric.buildActivity(StandardStopWatchActivity.class, reopened).setup().get();
    }

    @Test
    public void aPickedColourSchemeColoursTheReopenedScreen() {
        int row = Arrays.asList(ColorScheme.colorNames).indexOf("Pure White");
        StopWatchActivity main = pick(R.id.changeColor, ColorPickerActivity.class, row);
        int[] palette = app.getResources().getIntArray(R.array.light_palette);
        // The chosen scheme is compared with the light palette resource rather than with fixed
        // colours, so the check follows the resource's values.
        assertEquals(palette[6], ((ColorDrawable) main.findViewById(R.id.rlMain).getBackground()).getColor());
        // Each digit is a TextSwitcher; its first child is read for the text colour.
        TextView digit = (TextView) ((TextSwitcher) main.findViewById(R.id.seconds2)).getChildAt(0);
        assertEquals(palette[0], digit.getCurrentTextColor());
    }

    @Test
    public void aPickedFontIsTheDigitsTypeface() {
        int row = Arrays.asList(StopwatchPrefs.fontFiles).indexOf("Lato-Regular.ttf");
        StopWatchActivity main = pick(R.id.changeFont, FontPickerActivity.class, row);
        Typeface digits = ((TextView) ((TextSwitcher) main.findViewById(R.id.seconds2)).getChildAt(0)).getTypeface();
        // assertSame demands the very Typeface object the activity keeps, not just an equal one.
        assertSame(main.customTypeface, digits);
        // Robolectric's typeface shadow keeps the asset file name as the family name, which ties
        // the digits to the chosen row's font file.
        assertEquals("Lato-Regular.ttf", shadowOf(digits).getFontDescription().getFamilyName());
    }
}
