/*
 * Receives the outcome of an image load for a SideDrawerFragment, updates the fragment's views and
 * logs an event on success and on failure. getSize measures the wrapped ImageView through
 * ViewTargetHelper. When the view has no usable size yet, it parks the size callback and registers
 * a pre-draw listener. The active request is kept as a tag on the ImageView, and onLoadCleared
 * removes the listener and drops pending callbacks.
 */
package app.ui.callbacks;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.media3.exoplayer.ima.R;

import com.google.android.gms.internal.atv_ads_framework.zzf;
import com.google.android.gms.internal.atv_ads_framework.zzm;
import com.google.android.gms.internal.atv_ads_framework.zzn;
import com.google.android.tv.ads.controls.SideDrawerFragment;

import image.request.Request;
import image.request.SizeReadyCallback;

import java.util.ArrayList;

import target.PreDrawListener;
import target.Target;
import target.ViewTargetHelper;

import util.Preconditions;

public final class SideDrawerImageTarget implements Target {
    public final ImageView imageView;
    public final ViewTargetHelper viewTarget;
    public final SideDrawerFragment fragment;

    public SideDrawerImageTarget(SideDrawerFragment fragment, ImageView imageView) {
        this.fragment = fragment;
        // The null check runs before the helper is built on the same view.
        Preconditions.checkNotNull(imageView, "Argument must not be null");
        this.imageView = imageView;
        viewTarget = new ViewTargetHelper(imageView);
    }

    @Override
    public void onResourceReady(Object resource) {
        Drawable drawable = (Drawable) resource;
        // Success and failure log the same event fields, except that failure also sets zzb(4).
        zzf eventLogger = zzf.zza(fragment.requireContext());
        zzm builder = zzn.zza();
        builder.zza(2);
        builder.zzc(2);
        eventLogger.zzb((zzn) builder.zzi());

        // The loaded drawable goes to fragment.f, not to imageView.
        fragment.f.setImageDrawable(drawable);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        zzf eventLogger = zzf.zza(fragment.requireContext());
        zzm builder = zzn.zza();
        builder.zza(2);
        builder.zzc(2);
        builder.zzb(4);
        eventLogger.zzb((zzn) builder.zzi());

        // Failure hides e, shows h and gives focus to i; the error drawable passed in is not used.
        fragment.e.setVisibility(View.GONE);
        fragment.h.setVisibility(View.VISIBLE);
        fragment.i.requestFocus();
    }

    /**
     * The placeholder is ignored, so nothing on screen changes when a load begins.
     */
    @Override
    public void onLoadStarted(Drawable placeholderDrawable) {

    }

    @Override
    public void onLoadCleared(Drawable placeholderDrawable) {
        ViewTargetHelper helper = viewTarget;
        ViewTreeObserver observer = helper.view.getViewTreeObserver();
        // Removing a listener from an observer that is no longer alive throws, so the check comes
        // first.
        if (observer.isAlive())
            observer.removeOnPreDrawListener(helper.preDrawListener);
        // Clearing the field lets a later getSize register a fresh listener; clearing the
        // callbacks means size requests still queued are never answered.
        helper.preDrawListener = null;
        helper.callbacks.clear();
        fragment.f.setImageDrawable(placeholderDrawable);
    }

    /**
     * The lifecycle hooks are no-ops for this target.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        ViewTargetHelper helper = viewTarget;
        View view = helper.view;
        int horizontalPadding = view.getPaddingLeft() + view.getPaddingRight();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Missing layout params count as a requested size of 0.
        int paramWidth = layoutParams != null ? layoutParams.width : 0;
        int width = helper.getTargetDimension(view.getWidth(), paramWidth, horizontalPadding);

        View heightView = helper.view;
        int verticalPadding = heightView.getPaddingTop() + heightView.getPaddingBottom();
        ViewGroup.LayoutParams heightParams = heightView.getLayoutParams();
        int paramHeight = heightParams != null ? heightParams.height : 0;
        int height = helper.getTargetDimension(heightView.getHeight(), paramHeight, verticalPadding);

        // Integer.MIN_VALUE counts as a valid size; otherwise wait for the next pre-draw pass
        if (width <= 0 && width != Integer.MIN_VALUE || height <= 0 && height != Integer.MIN_VALUE) {
            // Example: width 300 with height 0 queues the callback, while width 300 with height
            // 200 answers at once. A callback is queued only once, and only one pre-draw listener
            // is registered however many callbacks wait.
            ArrayList callbacks = helper.callbacks;
            if (!callbacks.contains(cb))
                callbacks.add(cb);
            if (helper.preDrawListener == null) {
                heightView.getViewTreeObserver().addOnPreDrawListener(helper.preDrawListener = new PreDrawListener(helper));
            }
        } else {
            // Both sizes are usable, so the callback runs synchronously inside getSize.
            cb.onSizeReady(width, height);
        }
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {
        // Lets a request stop waiting for a size that has not arrived yet.
        viewTarget.callbacks.remove(cb);
    }

    @Override
    public void setRequest(Request request) {
        // The request lives on the view's tag, so a new target created for the same ImageView
        // finds the previous request.
        imageView.setTag(R.id.glide_custom_view_target_tag, request);
    }

    @Override
    public Request getRequest() {
        Object tag = imageView.getTag(R.id.glide_custom_view_target_tag);
        if (tag == null) return null;
        else if (tag instanceof Request) return (Request) tag;
        // A tag of any other type under this id throws rather than being returned.
        throw new IllegalArgumentException("You must not pass non-R.id ids to setTag(id)");
    }

    @Override
    public String toString() {
        return ("Target for: " + imageView);
    }
}
