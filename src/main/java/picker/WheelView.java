package picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One column of a picker: the items are drawn as a vertical wheel, and the item at
 * scrollOffset / itemHeight sits in the selection band at the centre. All sizes and paints are set
 * by the code that builds the wheel (ServiceHelper.showPicker).
 */
public final class WheelView extends View {
    /** Pixels scrolled from the first item; item i is centred when this is i * itemHeight. */
    public int scrollOffset;
    public int itemWidth;
    public String[] items;
    public int viewHeight;
    public int itemHeight;
    /** Distance in pixels from one item to the next. */
    public int itemSpacing;
    public int centerY;
    public int halfItemHeight;
    /** Height of the faded area above and below the selection band. */
    public int fadeHeight;
    /**
     * Minus the top of item 0's text at offset 0: item i's text starts at
     * i * itemSpacing - scrollOffset - startOffset, a quarter item above the centre when selected,
     * and is taken to be half an item high.
     */
    public int startOffset;
    /** Lowest offset a drag may reach (half an item above the first one). */
    public int topOffset;
    /** Left margin of the item text. */
    public int textPadding;
    /** Highest offset a drag may reach (half an item below the last one). */
    public int maxOffset;

    // blackPaint, whitePaint and shadePaint are set by the builder but not drawn with.
    public Paint blackPaint;
    public Paint whitePaint;
    public Paint topFadePaint;
    public Paint bottomFadePaint;
    public Paint selectionPaint;
    public Paint selectionLightPaint;
    public Paint selectionBorderPaint;
    public Paint shadePaint;
    public Paint textPaint;
    public Paint selectedTextPaint;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scrolls to px, clamped to the first and last item; e.g. with 5 items of height 100 the range
     * is 0..400.
     */
    public void setOffset(int px) {
        int last = items == null || items.length == 0 ? 0 : (items.length - 1) * itemHeight;
        scrollOffset = Math.max(0, Math.min(px, last));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(itemWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int bandTop = centerY - halfItemHeight;
        int bandMiddle = bandTop + halfItemHeight;
        int bandBottom = bandTop + itemHeight;
        // The band goes under the text: light upper half, darker lower half, a line at each edge.
        canvas.drawRect(0, bandTop, itemWidth, bandMiddle, selectionLightPaint);
        canvas.drawRect(0, bandMiddle, itemWidth, bandBottom, selectionPaint);
        canvas.drawRect(0, bandTop, itemWidth, bandTop + 1, selectionBorderPaint);
        canvas.drawRect(0, bandBottom - 1, itemWidth, bandBottom, selectionBorderPaint);

        if (items != null && itemHeight > 0) {
            int selected = Math.round((float) scrollOffset / itemHeight);
            for (int i = 0; i < items.length; i++) {
                int top = i * itemSpacing - scrollOffset - startOffset;
                int baseline = top + halfItemHeight;
                // Only items that reach into the view are drawn.
                if (baseline < 0 || top > viewHeight) {
                    continue;
                }
                Paint paint = i == selected ? selectedTextPaint : textPaint;
                canvas.drawText(items[i], textPadding, baseline, paint);
            }
        }

        // The fade shaders run from 0 to fadeHeight, so the bottom fade is drawn in a moved canvas.
        canvas.drawRect(0, 0, itemWidth, fadeHeight, topFadePaint);
        canvas.save();
        canvas.translate(0, viewHeight - fadeHeight);
        canvas.drawRect(0, 0, itemWidth, fadeHeight, bottomFadePaint);
        canvas.restore();
    }
}
