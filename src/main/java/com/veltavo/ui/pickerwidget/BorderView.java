/*
 * Draws a fixed-size frame: vertical gradient bars down the left and right edges and solid dark
 * bars across the top and bottom. The constructor stores the sizes and sets up the paints,
 * onMeasure reports that fixed size, and onDraw fills plain rectangles. Rectangles drawn later
 * paint over earlier ones, so the order in onDraw decides what shows where they overlap.
 */
package com.veltavo.ui.pickerwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

public class BorderView extends View {
    /**
     * Thickness in pixels of every bar, taken from gradientWidth; it is also the inset that keeps
     * the top and bottom bars between the side bars.
     */
    public final int borderWidth;
    public final Paint cornerPaint;
    public final int height;
    public final Paint leftGradientPaint;
    public final Paint rightGradientPaint;
    public final Paint topPaint;
    public final int width;

    public BorderView(Context context, int width, int height, int gradientWidth) {
        super(context, null);
        this.height = height;
        this.width = width;
        this.borderWidth = gradientWidth;
        float density = getResources().getDisplayMetrics().density;
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(-7829368);
        // The gradient runs along y from 0 to height/2, from opaque black to fully transparent;
        // MIRROR repeats it reversed below, so with height 200 the sides are black at y 0, clear
        // at 100 and black again at 200.
        Shader leftShader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) (height / 2), new int[]{Color.parseColor("#FF000000"), Color.parseColor("#00FFFFFF")}, null, Shader.TileMode.MIRROR);
        Shader rightShader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) (height / 2), new int[]{Color.parseColor("#FF000000"), Color.parseColor("#00FFFFFF")}, null, Shader.TileMode.MIRROR);
        Paint left = new Paint();
        this.leftGradientPaint = left;
        left.setAntiAlias(true);
        left.setStyle(Paint.Style.FILL);
        left.setColor(-7829368);
        left.setShader(leftShader);
        Paint right = new Paint();
        this.rightGradientPaint = right;
        right.setAntiAlias(true);
        right.setStyle(Paint.Style.FILL);
        right.setColor(-7829368);
        right.setShader(rightShader);
        Paint top = new Paint();
        this.topPaint = top;
        top.setAntiAlias(true);
        top.setStyle(Paint.Style.FILL);
        top.setColor(Color.parseColor("#FF333333"));
        Paint corner = new Paint();
        this.cornerPaint = corner;
        corner.setAntiAlias(true);
        corner.setStyle(Paint.Style.FILL);
        corner.setColor(Color.parseColor("#FF333333"));
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // Always reports the width and height given to the constructor and ignores the parent's
        // constraints, so a layout cannot stretch or shrink this view.
        setMeasuredDimension(this.width, this.height);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int b = this.borderWidth;
        canvas.drawRect((float) b, 0.0f, (float) (b + 1), (float) b, this.cornerPaint);
        int border = this.borderWidth;
        canvas.drawRect((float) border, (float) (this.height - border), (float) (border + 1), (float) this.height, this.rightGradientPaint);
        canvas.drawRect(0.0f, 0.0f, (float) this.borderWidth, (float) (this.height / 2), this.leftGradientPaint);
        canvas.drawRect(0.0f, (float) (this.height / 2), (float) this.borderWidth, (float) this.height, this.rightGradientPaint);
        canvas.drawRect((float) (this.width - this.borderWidth), 0.0f, (float) this.width, (float) (this.height / 2), this.leftGradientPaint);
        canvas.drawRect((float) (this.width - this.borderWidth), (float) (this.height / 2), (float) this.width, (float) this.height, this.rightGradientPaint);
        // Top and bottom bars span from borderWidth to width minus borderWidth, so they meet the
        // side bars without overlapping them; with width 300 and borderWidth 20 they cover x 20 to
        // 280.
        canvas.drawRect((float) this.borderWidth, 0.0f, (float) (this.width - this.borderWidth), (float) this.borderWidth, this.topPaint);
        canvas.drawRect((float) this.borderWidth, (float) (this.height - this.borderWidth), (float) (this.width - this.borderWidth), (float) this.height, this.cornerPaint);
    }
}
