/*
 * Draws a pie-style progress dial in the top-left square of the view: a full disc in trackColor, a
 * wedge in progressColor starting at 12 o'clock, and an outline arc over the wedge. onDraw
 * computes the sweep from progressValue relative to the largest of three static values in d_2. It
 * draws nothing when that sweep falls outside 0 to 360 or progress is not positive. onMeasure
 * keeps the view square.
 */
package com.braretia.stopwatch.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.d_2;

public class ArcView extends View {
    public final Paint fillPaint;
    public final float startAngle = 270;
    /**
     * A negative sweep makes onDraw skip drawing, so nothing is drawn until a positive maximum is
     * seen. The value onDraw computes is kept between draws.
     */
    public float sweepAngle = -1;
    public int progressColor;
    public int trackColor;
    public int activeColor;
    public long progressValue = 0;
    public final Paint strokePaint;
    public RectF arcBounds;

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int viewWidth = getWidth();
        int min = Math.min(viewWidth, getHeight());

        // The stroke is a tenth of the width, with a minimum of 1 px; for example, a 200 px wide
        // view gets a 20 px stroke.
        float strokeWidth = Math.max(viewWidth / 10f, 1f);

        // Scale the sweep against the largest of the three stored values
        long maxValue = Math.max(d_2.h_2, Math.max(d_2.i_2, d_2.j));
        if (maxValue > 0) {
            // The sweep is truncated to whole degrees. For example, progress 30 of a maximum of
            // 120 gives 0.25 × 360 = 90. Progress above the maximum gives more than 360, and the
            // check below then draws nothing.
            sweepAngle = (int) ((float) progressValue / maxValue * 360.0);
        }

        // Define the bounding rectangle for the arc within this view
        arcBounds = new RectF(strokeWidth, strokeWidth, min - strokeWidth, min - strokeWidth);
        RectF outerRectF = new RectF(0, 0, min, min);

        Paint strokePaint = this.strokePaint;
        strokePaint.setStrokeWidth(strokeWidth);
        if (arcBounds == null || sweepAngle < 0 || sweepAngle > 360) return;
        if (progressValue <= 0) return;

        if (progressValue == d_2.c) strokePaint.setColor(activeColor);
        else strokePaint.setColor(progressColor);

        // Small sweeps are raised to 10 degrees so that any positive progress stays visible. For
        // example, 1 of 1000 truncates to 0 and is drawn as 10. The field keeps the raised value.
        if (sweepAngle < 10) {
            sweepAngle = 10f;
        }

        Paint fillPaint = this.fillPaint;
        fillPaint.setColor(trackColor);
        canvas.drawArc(outerRectF, 0f, 360f, true, fillPaint);

        fillPaint.setColor(progressColor);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, true, fillPaint);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, strokePaint);
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Determine the width and height based on the measurement specifications
        int desiredWidth = 50; // Default size when no bound is given
        int desiredHeight = 50;

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);

        // UNSPECIFIED keeps the 50 px default, while EXACTLY and AT_MOST both take the offered
        // size. For example, an exact width of 300 with a height of at most 200 measures 200 by
        // 200.
        if (widthMode == View.MeasureSpec.EXACTLY || widthMode == View.MeasureSpec.AT_MOST) {
            desiredWidth = widthSize;
        }

        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == View.MeasureSpec.EXACTLY || heightMode == View.MeasureSpec.AT_MOST) {
            desiredHeight = heightSize;
        }

        // Make the view square (width = height)
        int size = Math.min(desiredWidth, desiredHeight);

        // Set the measured dimensions to ensure it is a square
        setMeasuredDimension(size, size);
    }
}
