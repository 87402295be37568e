/*
 * Keeps a MaterialCardView's shape, foreground and checked icon in step. The constructor builds
 * the background shape from styled attributes and passes one ShapeAppearanceModel to each shape
 * drawable through setShapeAppearance. updateForeground picks a ripple layer stack when the card
 * or an ancestor whose state it mirrors is clickable, and the plain foreground shape otherwise,
 * then wraps the choice in corner-aware insets. setChecked moves checkedProgress between 0 and 1,
 * either at once or over a duration scaled to the distance left.
 */
package card.material;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

import animation.AnimationUtils;
import animators.SwitchingUpdateListener;

import util.HashKt;

import com.google.android.material.card.MaterialCardView;

import ripple.RippleStates;

import shape.CutCornerTreatment;
import shape.MaterialShapeDrawable;
import shape.RoundedCornerTreatment;
import shape.ShapeAppearanceModel;
import shape.ShapeAppearanceModelBuilder;

import app.resources.attr;
import app.resources.id;
import app.resources.style;
import app.resources.styleable;

import webmessage.StopWatchState;

public final class CardViewHelper {
  public static final double COS_45_DEGREES;
  public static final ColorDrawable COMPAT_SHADOW_DRAWABLE;
  public final MaterialCardView cardView;
  public final Rect foregroundBounds;
  public final MaterialShapeDrawable materialShape;
  public final MaterialShapeDrawable foregroundShape;
  public int contentPaddingRight;
  public int contentPaddingLeft;
  public int contentPaddingBottom;
  public int contentPaddingTop;

  public ColorStateList rippleColor;
  public ColorStateList strokeColor;
  public ShapeAppearanceModel shapeAppearance;
  public Drawable checkedIcon;
  public ColorStateList checkedIconTint;
  public boolean dirtyFlag;

  /**
   * Ripple mask shape; null until getCheckedLayerDrawable first runs, after which
   * setShapeAppearance keeps it in step with the model.
   */
  public MaterialShapeDrawable shapeDrawable;
  public RippleDrawable rippleDrawable;
  public LayerDrawable checkedLayerDrawable;
  public Drawable foreground;
  public ValueAnimator checkedAnimator;
  public final TimeInterpolator checkedInterpolator;
  public final int checkedAnimDurationIn;
  public final int checkedAnimDurationOut;
  /**
   * Ranges from 0 when fully unchecked to 1 when fully checked; setChecked uses it as the start
   * point of the next animation.
   */
  public float checkedProgress;
  public boolean checkedAnimating;
  static {
    // About 0.7071; cornerInset uses it for rounded corners.
    COS_45_DEGREES = Math.cos(Math.toRadians(45.0));
    boolean sdkOld = Build.VERSION.SDK_INT <= 28;
    // Created only on API 28 and lower; null on newer platforms.
    COMPAT_SHADOW_DRAWABLE = sdkOld ? new ColorDrawable() : null;
  }

  public CardViewHelper(MaterialCardView materialCardView, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
    this.foregroundBounds = new Rect();
    this.dirtyFlag = false;
    this.checkedProgress = 0.0f;
    this.cardView = materialCardView;
    this.materialShape = new MaterialShapeDrawable(materialCardView.getContext(), attributeSet, defStyleAttr, defStyleRes);
    this.materialShape.initializeElevationOverlay(materialCardView.getContext());
    this.materialShape.r();
    ShapeAppearanceModelBuilder builder = this.materialShape.drawableState.shapeAppearanceModel.toBuilder();
    TypedArray typedArray = materialCardView.getContext().obtainStyledAttributes(attributeSet, styleable.CardView, defStyleAttr, style.CardView);
    // Without this attribute the corners keep whatever the shape drawable's own attributes set.
    if (typedArray.hasValue(styleable.CardView_cardCornerRadius)) {
      builder.setAllCornerSizes(typedArray.getDimension(styleable.CardView_cardCornerRadius, 0.0f));
    }
    // Must exist before setShapeAppearance below, so the foreground gets the same model as the
    // background.
    this.foregroundShape = new MaterialShapeDrawable();
    this.setShapeAppearance(builder.build());
    this.checkedInterpolator = HashKt.resolveThemeInterpolator(
        materialCardView.getContext(),
        attr.motionEasingLinearInterpolator,
        AnimationUtils.LINEAR_INTERPOLATOR
    );
    this.checkedAnimDurationIn = HashKt.resolveThemeDuration(
        materialCardView.getContext(),
        attr.motionDurationShort2,
        300
    );
    this.checkedAnimDurationOut = HashKt.resolveThemeDuration(
        materialCardView.getContext(),
        attr.motionDurationShort1,
        300
    );
    typedArray.recycle();
  }

  /**
   * Gives how far a corner's curve pulls in from the bounds at its 45-degree point. A rounded
   * corner of size 16 gives (1 − 0.7071) × 16 ≈ 4.69, a cut corner of size 16 gives 8, and any
   * other treatment gives 0.
   */
  public static float cornerInset(StopWatchState cornerTreatment, float size) {
    if (cornerTreatment instanceof RoundedCornerTreatment) {
      return (float)((1.0 - COS_45_DEGREES) * (double)size);
    }
    if (cornerTreatment instanceof CutCornerTreatment) {
      return size / 2.0f;
    }
    return 0.0f;
  }

  /**
   * Largest cornerInset among the four corners. Sizes other than top-left are resolved against the
   * current bounds, so the result changes when the card is resized.
   */
  public final float getMaxInset() {
    StopWatchState cornerTreatment = this.shapeAppearance.topLeftCorner;
    MaterialShapeDrawable materialShapeDrawable = this.materialShape;
    return Math.max(Math.max(CardViewHelper.cornerInset(cornerTreatment, materialShapeDrawable.getTopLeftCornerResolvedSize()), CardViewHelper.cornerInset(this.shapeAppearance.topRightCorner, materialShapeDrawable.drawableState.shapeAppearanceModel.topRightCornerSize.getCornerSize(materialShapeDrawable.getBoundsAsRectF()))), Math.max(CardViewHelper.cornerInset(this.shapeAppearance.bottomRightCorner, materialShapeDrawable.drawableState.shapeAppearanceModel.bottomRightCornerSize.getCornerSize(materialShapeDrawable.getBoundsAsRectF())), CardViewHelper.cornerInset(this.shapeAppearance.bottomLeftCorner, materialShapeDrawable.drawableState.shapeAppearanceModel.bottomLeftCornerSize.getCornerSize(materialShapeDrawable.getBoundsAsRectF()))));
  }

  public final LayerDrawable getCheckedLayerDrawable() {
    // The ripple is built with no content and with shapeDrawable as its mask, so its touch
    // feedback is clipped to the card's shape.
    if (this.rippleDrawable == null) {
      // read only for its class initialization; the array is not used here
      int[] stateSet = RippleStates.STATE_SET;
      this.shapeDrawable = new MaterialShapeDrawable(this.shapeAppearance);
      this.rippleDrawable = new RippleDrawable(this.rippleColor, null, this.shapeDrawable);
    }
    if (this.checkedLayerDrawable == null) {
      // Built once and then reused, with layers in the order ripple, foreground shape, checked
      // icon; index 2 gets an id so the icon layer can be found later.
      this.checkedLayerDrawable = new LayerDrawable(new Drawable[]{this.rippleDrawable, this.foregroundShape, this.checkedIcon});
      this.checkedLayerDrawable.setId(2, id.mtrl_card_checked_layer_id);
    }
    return this.checkedLayerDrawable;
  }

  public final ForegroundInsetDrawable createInsetForeground(Drawable drawable) {
    CardView card = this.cardView;
    int horizontalInset = 0;
    int verticalInset = 0;
    // Insets stay 0 unless card.b is set. Example: card.n() = 4 with corner padding and a max
    // inset of 4.69 gives vertical ceil(6 + 4.69) = 11 and horizontal ceil(4 + 4.69) = 9.
    if (card.b) {
      verticalInset = (int)Math.ceil(1.5f * card.n() + (this.shouldAddCornerPadding() ? this.getMaxInset() : 0.0f));
      horizontalInset = (int)Math.ceil(card.n() + (this.shouldAddCornerPadding() ? this.getMaxInset() : 0.0f));
    }
    return new ForegroundInsetDrawable(drawable, horizontalInset, verticalInset, horizontalInset, verticalInset);
  }

  public final void setChecked(boolean checked, boolean animate) {
    float target;
    float fraction;
    Drawable drawable = this.checkedIcon;
    // With no checked icon the call returns at once and checkedProgress keeps its value.
    if (drawable == null) {
      return;
    }
    if (animate) {
      float end = checked ? 1.0f : 0.0f;
      // This is the fraction of the full run still left. Checking from progress 0.25 leaves 0.75,
      // so a 300 ms in-duration gives 225 ms; unchecking from 0.25 takes 0.25 × the out-duration.
      fraction = checked ? 1.0f - this.checkedProgress : this.checkedProgress;
      target = end;
      // A running animation is cancelled first, so the new one starts from wherever the old one
      // stopped.
      if (this.checkedAnimator != null) {
        this.checkedAnimator.cancel();
        this.checkedAnimator = null;
      }
      this.checkedAnimator = ValueAnimator.ofFloat(this.checkedProgress, target);
      this.checkedAnimator.addUpdateListener(new SwitchingUpdateListener(this, 5));
      this.checkedAnimator.setInterpolator(this.checkedInterpolator);
      this.checkedAnimator.setDuration((long)((float)(checked ? this.checkedAnimDurationIn : this.checkedAnimDurationOut) * fraction));
      this.checkedAnimator.start();
    } else {
      int alpha;
      if (checked) {
        alpha = 255;
        target = 1.0f;
      } else {
        alpha = 0;
        target = 0.0f;
      }
      drawable.setAlpha(alpha);
      this.checkedProgress = target;
    }
  }

  public final void setShapeAppearance(ShapeAppearanceModel shapeAppearanceModel) {
    this.shapeAppearance = shapeAppearanceModel;
    this.materialShape.setShapeAppearanceModel(shapeAppearanceModel);
    this.materialShape.x = !this.materialShape.isRoundRect();
    if (this.foregroundShape != null) {
      this.foregroundShape.setShapeAppearanceModel(shapeAppearanceModel);
    }
    if (this.shapeDrawable != null) {
      this.shapeDrawable.setShapeAppearanceModel(shapeAppearanceModel);
    }
  }

  public final boolean shouldAddCornerPadding() {
    CardView card = this.cardView;
    return card.c && this.materialShape.isRoundRect() && card.b;
  }

  public final boolean hasClickableTarget() {
    MaterialCardView materialCardView = this.cardView;
    if (materialCardView.isClickable()) {
      return true;
    }
    View currentView = materialCardView;
    // Walks up while each view mirrors its parent's state, and the last view reached decides.
    // Example: a non-clickable card that duplicates a clickable parent's state counts as
    // clickable.
    while (currentView.isDuplicateParentStateEnabled() && currentView.getParent() instanceof View) {
      currentView = (View)currentView.getParent();
    }
    return currentView.isClickable();
  }

  public final void updateForeground() {
    Drawable drawable = this.foreground;
    // Clickable targets get the ripple and checked-icon stack; others get only the plain
    // foreground shape.
    this.foreground = this.hasClickableTarget() ? this.getCheckedLayerDrawable() : this.foregroundShape;
    if (drawable != this.foreground) {
      MaterialCardView materialCardView = this.cardView;
      // An existing inset wrapper keeps its insets and only its inner drawable is swapped.
      // Otherwise a new wrapper is built with insets computed now.
      if (materialCardView.getForeground() instanceof InsetDrawable) {
        ((InsetDrawable)materialCardView.getForeground()).setDrawable(this.foreground);
      } else {
        materialCardView.setForeground(this.createInsetForeground(this.foreground));
      }
    }
  }

}
