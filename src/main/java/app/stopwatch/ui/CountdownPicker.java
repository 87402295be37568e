/*
 * Builds the countdown time selection dialog: three wheel columns for hours, minutes and seconds,
 * preset from a starting duration and framed by a border, plus a confirm button. The constructor
 * prepares labels for the values 0–59 and 0–9. createDialog splits the starting duration across
 * the wheels, lays them out and gives CountdownButtonListener this picker, whose wheelPicker and
 * offset it reads. Opening the dialog sets the activity's isDisplayFrozen, and
 * StopWatchDismissListener clears it when the dialog closes.
 */
package app.stopwatch.ui;

import android.app.Dialog;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.db.ServiceHelper;
import app.stopwatch.state.StopwatchPrefs;
import unnamed.ComposeUtils;
import com.veltavo.ui.pickerwidget.BorderView;
import com.braretia.stopwatch.R;
import com.braretia.stopwatch.StopWatchActivity;
import wheel.WheelPickerView;

public final class CountdownPicker {
    /**
     * Static, so every picker shares it; createDialog sets 200 in landscape and 230 in portrait,
     * and the value is later multiplied by the display density.
     */
    public static int wheelHeight = 230;
    public final String[] hourLabels;
    public final String[] minuteLabels;
    public ServiceHelper wheelPicker;
    public long millis = 0;
    /**
     * Passed unchanged to StopWatchState.setCountdown when the user confirms.
     */
    public long offset = 0;

    public CountdownPicker(long millis, long offset) {
        // only counts of up to 9:59:59 are taken over
        if (millis > 0 && millis <= 35999000L) {
            this.millis = millis;
        }
        this.offset = offset;
        minuteLabels = new String[60];
        int ii = 0;
        // One label array serves both the minute wheel and the second wheel.
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteLabels[ii] = ComposeUtils.joinPrefixedInt(i, "0");
            } else {
                minuteLabels[ii] = ComposeUtils.joinPrefixedInt(i, "");
            }
            ii++;
        }
        hourLabels = new String[10];
        ii = 0;
        for (int i = 0; i < 10; i++) {
            if (i < 10) {
                hourLabels[ii] = ComposeUtils.joinPrefixedInt(i, "0");
            } else {
                hourLabels[ii] = ComposeUtils.joinPrefixedInt(i, "");
            }
            ii++;
        }
    }

    public final Dialog createDialog(StopWatchActivity activity, ColorScheme scheme) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        if (width > height) {
            wheelHeight = 200;
        } else {
            wheelHeight = 230;
        }
        Dialog timeSelectDialog = new Dialog(activity);
        WindowManager.LayoutParams params = timeSelectDialog.getWindow().getAttributes();
        // A dim amount of 0.99 almost blacks out the screen behind the dialog; the changed
        // attributes take effect once written back through setAttributes.
        params.dimAmount = 0.99f;
        timeSelectDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        timeSelectDialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
        // requestWindowFeature has to come before setContentView, as Android requires.
        timeSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        timeSelectDialog.setContentView(R.layout.countdown_selector);
        wheelPicker = new ServiceHelper(activity);
        int fontIndex = StopwatchPrefs.getFontIndex(activity);
        Typeface typeface = null;
        // Font indices 0 and 1 keep the default typeface; higher indices load the font file at
        // that index in StopwatchPrefs.fontFiles from assets.
        if (fontIndex > 1) {
            typeface = Typeface.createFromAsset(activity.getAssets(), StopwatchPrefs.fontFiles[fontIndex]);
        }
        long remaining = millis;
        int hrs = 0;
        int mins = 0;
        int secs = 0;
        // Worked example: 3723000 ms gives 1 h with 123000 left, then 2 min with 3000 left, then 3
        // s; any leftover under a second is dropped.
        if (remaining >= 3600000) {
            hrs = (int) (remaining / 3600000);
            remaining = remaining % 3600000;
        }
        if (remaining >= 60000) {
            mins = (int) (remaining / 60000);
            remaining = remaining % 60000;
        }
        if (remaining >= 1000) {
            secs = (int) (remaining / 1000);
        }
        // The columns are added in the order hours, minutes, seconds, which is the order
        // CountdownButtonListener reads as indices 0, 1 and 2.
        wheelPicker.showPicker(hourLabels, hrs, wheelHeight, typeface);
        wheelPicker.showPicker(minuteLabels, mins, wheelHeight, typeface);
        wheelPicker.showPicker(minuteLabels, secs, wheelHeight, typeface);
        float logicalDensity = activity.getResources().getDisplayMetrics().density;
        // The cast applies to the density before the multiplication, so a density of 2.75 gives 2
        // * 5 = 10 px.
        int padding = (int) logicalDensity * 5;
        RelativeLayout.LayoutParams wheelLayout = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((WheelPickerView) wheelPicker.target).setPadding(padding, padding, padding, padding);
        // For example, 230 at density 2.0 gives a 460 px picker height for the border.
        int pickHeight = (int) (wheelHeight * logicalDensity);
        int size = (int) logicalDensity * 10;
        timeSelectDialog.setContentView(R.layout.countdown_selector);
        RelativeLayout wheelHolder = timeSelectDialog.findViewById(R.id.wheelHolder);
        wheelHolder.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((WheelPickerView) wheelPicker.target).setLayoutParams(wheelLayout);
        int pickerWidth = (int) (270 * logicalDensity);
        // The border is the fixed 270-unit picker width and the wheel height, both scaled by
        // density, each enlarged by size pixels.
        BorderView border = new BorderView(activity, pickerWidth + size, pickHeight + size, padding);
        // The wheels are added before the border, so the border is drawn on top of them.
        wheelHolder.addView((WheelPickerView) wheelPicker.target);
        wheelHolder.addView(border);
        Button button = timeSelectDialog.findViewById(R.id.setCountDown);
        button.setBackgroundResource(scheme.buttonRes);
        if (typeface != null) {
            button.setTypeface(typeface);
        }
        button.setOnClickListener(new CountdownButtonListener(this, activity, timeSelectDialog));
        timeSelectDialog.setOnDismissListener(new StopWatchDismissListener(activity));
        // Cleared by CountdownButtonListener on a valid confirm and by StopWatchDismissListener
        // whenever the dialog closes.
        activity.isDisplayFrozen = true;
        return timeSelectDialog;
    }
}
