/*
 * Fills the outline of a ShapeableImageView from the view's own fields. Its i object is created on
 * demand from j, is given the rounded bounds of the view's c rectangle, and then writes the
 * outline.
 */
package ui.shape;

import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.imageview.ShapeableImageView;

import h5.j;

public final class ShapeOutlineProvider extends ViewOutlineProvider {
    public final ShapeableImageView view;
    /**
     * Reused on each call, so no new Rect is allocated per outline pass.
     */
    public final Rect outlineBounds = new Rect();

    public ShapeOutlineProvider(ShapeableImageView shapeableImageView) {
        this.view = shapeableImageView;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        ShapeableImageView shapeableImageView = this.view;
        if (shapeableImageView.j == null) {
            // Without j nothing is written, so the outline stays as it was passed in.
            return;
        }
        if (shapeableImageView.i == null) {
            shapeableImageView.i = new j(shapeableImageView.j);
        }
        RectF destination = shapeableImageView.c;
        destination.round(this.outlineBounds);
        shapeableImageView.i.setBounds(this.outlineBounds);
        shapeableImageView.i.getOutline(outline);
    }
}
