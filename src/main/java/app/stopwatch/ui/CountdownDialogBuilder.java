/*
 * Builds the countdown picker dialog for a duration given in seconds. The constructor prepares
 * two-digit labels. createDialog sizes the picker for the orientation and splits totalSeconds into
 * minutes and seconds for the wheel helper. It then places the wheel and a border in the layout's
 * holder and wires SET to an ActionClickListener, which receives this builder and the dialog.
 * pickerHeight is static, so each createDialog call changes it for all instances.
 */
package app.stopwatch.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ads.adapter.ActionClickListener;
import app.db.ServiceHelper;
import app.stopwatch.state.StopwatchPrefs;
import com.veltavo.ui.pickerwidget.BorderView;
import com.braretia.stopwatch.R;
import wheel.WheelPickerView;

public final class CountdownDialogBuilder {
    public final long totalSeconds;
    public final ProStatusCallback onSetListener;
    public ServiceHelper wheelPicker;
    public static int pickerHeight = 230;
    public final String[] numberLabels;


    public CountdownDialogBuilder(long totalSeconds, ProStatusCallback onSetListener) {
        this.totalSeconds = totalSeconds;
        this.onSetListener = onSetListener;

        // Sixty labels cover the values 0 to 59, zero-padded to two digits: 7 becomes "07" and 42
        // stays "42".
        numberLabels = new String[60];
        for (int i = 0; i < 60; i++) {
            numberLabels[i] = (i < 10 ? "0" : "") + i;
        }
    }

    public final Dialog createDialog(Context context, ColorScheme colors) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Landscape uses a shorter picker (200 instead of 230)
        if (metrics.widthPixels > metrics.heightPixels) {
            pickerHeight = 200;
        } else {
            pickerHeight = 230;
        }

        Dialog dialog = new Dialog(context);

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

        layoutParams.dimAmount = 0.99f;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setAttributes(layoutParams);

        // Title removal must be requested before setContentView, because Android rejects window
        // features once content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.countdown_selector);

        wheelPicker = new ServiceHelper(context);
        Typeface font = null;
        int fontIndex = StopwatchPrefs.getFontIndex(context);
        // Font indices 0 and 1 leave font null, so the wheel and the SET button both use the
        // default typeface.
        if (fontIndex > 1) {
            font = Typeface.createFromAsset(context.getAssets(), StopwatchPrefs.fontFiles[fontIndex]);
        }

        // For totalSeconds 125 this gives minutes 2 and seconds 5, and each value indexes
        // numberLabels as the initial selection.
        long minutes = (totalSeconds / 60);
        long seconds = (totalSeconds % 60);

        // The minutes wheel is set up first, then the seconds wheel, both with the same labels,
        // height and font.
        wheelPicker.showPicker(numberLabels, (int) minutes, pickerHeight, font);
        wheelPicker.showPicker(numberLabels, (int) seconds, pickerHeight, font);

        final float scale = context.getResources().getDisplayMetrics().density; // px/dp
        int padding = (int) (5 * scale);

        final RelativeLayout.LayoutParams wheelLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        ((WheelPickerView) wheelPicker.target).setPadding(padding, padding, padding, padding);
        // Border size is the picker in pixels plus padding on both sides. At density 2 in
        // portrait, padding is 10, so height is 230*2+20=480 and width is 180*2+20=380.
        final int borderHeight = (int) (pickerHeight * scale) + (padding * 2);
        final int borderWidth = (int) (180 * scale) + (padding * 2);
        final RelativeLayout wheelHolder = (RelativeLayout) dialog.findViewById(R.id.wheelHolder);
        wheelHolder.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        ((WheelPickerView) wheelPicker.target).setLayoutParams(wheelLayout);
        BorderView border = new BorderView(context, borderWidth, borderHeight, padding);

        // The border is added after the wheel, so the holder draws it on top of the wheel.
        wheelHolder.addView((WheelPickerView) wheelPicker.target);
        wheelHolder.addView(border);


        Button btnSet = (Button) dialog.findViewById(R.id.setCountDown);
        btnSet.setText("SET");
        btnSet.setBackgroundResource(colors.buttonRes);

        if (font != null) {
            btnSet.setTypeface(font);
        }

        btnSet.setOnClickListener(new ActionClickListener(2, this, dialog)
        );
        return dialog;
    }
}
