package wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The container of a picker's wheels: a border filled with borderPaint, and inside the padding a
 * background filled with backgroundPaint, under the wheels. Both paints are set by the builder.
 */
public final class WheelPickerView extends LinearLayout {
    public Paint backgroundPaint;
    public Paint borderPaint;

    public WheelPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw unless told otherwise.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, borderPaint);
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(),
                height - getPaddingBottom(), backgroundPaint);
    }
}
