/*
 * Holds the settings for an image load request as a fluent, chainable builder. Each setter writes
 * a field and records it in the flags bitmask, and apply uses those bits to copy only the fields
 * another instance set explicitly, then merges its options. When isAutoCloneEnabled is on, a
 * setter first clones and changes the copy, leaving the receiver untouched; every setter ends with
 * checkLock. equals and hashCode cover the same fields, so equal options hash alike.
 */
package image.request;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import app.storage.Key;
import app.storage.Option;
import app.storage.Options;
import app.storage.Transformation;

import cache.DiskCacheStrategy;

import com.bumptech.glide.Priority;

import bitmap.BitmapTransformation;
import bitmap.DownsampleStrategy;
import bitmap.DrawableTransformation;

import gif.GifDrawable;
import gif.GifDrawableTransformation;

import signature.EmptySignature;
import signature.Signature;

import util.ArrayMap;
import util.Preconditions;
import util.Util;

public abstract class RequestOptions implements Cloneable {

    /**
     * Bitmask of fields set explicitly, such as 4 for the disk cache strategy and 512 for the
     * override size; some bits exclude each other, like 64 and 128.
     */
    public int flags;
    public DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.DEFAULT;
    public Priority priority = Priority.NORMAL;
    public boolean isCacheable = true;
    /**
     * Stays -1 until override is called.
     */
    public int overrideHeight = -1;
    public int overrideWidth = -1;
    /**
     * Set by signature; defaults to EmptySignature.INSTANCE and takes part in equals and hashCode.
     */
    public Key transformation = EmptySignature.INSTANCE;
    public boolean isTransformationRequired;
    public Options options = new Options();
    /**
     * Transformations keyed by resource class; a later transform for the same class replaces the
     * earlier entry.
     */
    public ArrayMap transformations = new ArrayMap(0);
    public Class resourceClass = Object.class;
    public boolean isLocked;
    public boolean isTransformationAllowed = true;
    /**
     * When true, each setter works on a clone and returns it, so this instance is not changed by
     * it.
     */
    public boolean isAutoCloneEnabled;
    public boolean isDontAnimate;
    public Drawable fallbackDrawable;

    public static boolean isSet(int flags, int flag) {
        return (flags & flag) != 0;
    }

    public RequestOptions apply(RequestOptions other) {
        // Merging onto a clone keeps the receiver unchanged; the clone has auto-clone off, so the
        // recursive call merges in place.
        if (isAutoCloneEnabled) {
            return clone().apply(other);
        }

        int otherFlags = other.flags;

        // Only fields whose bit is set in other are copied, so defaults in other never overwrite
        // values set here.
        if (isSet(other.flags, 1048576)) {
            isDontAnimate = other.isDontAnimate;
        }
        if (isSet(other.flags, 4)) {
            diskCacheStrategy = other.diskCacheStrategy;
        }
        if (isSet(other.flags, 8)) {
            priority = other.priority;
        }
        // Bits 16 and 32 exclude each other: taking one from other clears the other here, though
        // no field value is copied for them.
        if (isSet(other.flags, 16)) {
            flags &= -33;
        }
        if (isSet(other.flags, 32)) {
            flags &= -17;
        }
        if (isSet(other.flags, 64)) {
            fallbackDrawable = other.fallbackDrawable;
            flags &= -129;
        }
        // Example: this has flags 64 with a drawable and other has 128; the drawable becomes null,
        // 64 is cleared, and the final OR leaves flags at 128.
        if (isSet(other.flags, 128)) {
            fallbackDrawable = null;
            flags &= -65;
        }
        if (isSet(other.flags, 256)) {
            isCacheable = other.isCacheable;
        }
        if (isSet(other.flags, 512)) {
            overrideHeight = other.overrideHeight;
            overrideWidth = other.overrideWidth;
        }
        if (isSet(other.flags, 1024)) {
            transformation = other.transformation;
        }
        if (isSet(other.flags, 4096)) {
            resourceClass = other.resourceClass;
        }
        // Bits 8192 and 16384 likewise clear each other.
        if (isSet(other.flags, 8192)) {
            flags &= -16385;
        }
        if (isSet(other.flags, 16384)) {
            flags &= -8193;
        }
        if (isSet(other.flags, 131072)) {
            isTransformationRequired = other.isTransformationRequired;
        }
        if (isSet(other.flags, 2048)) {
            // Transformations are merged, not replaced: entries for classes only this instance has
            // remain.
            transformations.putAll(other.transformations);
            isTransformationAllowed = other.isTransformationAllowed;
        }

        // Other's bits are added after the exclusions above, so its choice wins over a conflicting
        // bit here.
        flags |= other.flags;
        // Options are merged regardless of the flags.
        options.values.putAllFrom(other.options.values);

        checkLock();
        return this;
    }

    @Override
    public RequestOptions clone() {
        try {
            // super.clone copies fields by reference, so the options and transformations
            // containers are rebuilt below to keep later puts on the copy apart; drawables and
            // other values stay shared.
            RequestOptions requestOptions = (RequestOptions) super.clone();

            requestOptions.options = new Options();
            requestOptions.options.values.putAllFrom(options.values);

            requestOptions.transformations = new ArrayMap(0);
            requestOptions.transformations.putAll(transformations);

            // The copy starts unlocked with auto-clone off, so callers can change it directly.
            requestOptions.isLocked = false;
            requestOptions.isAutoCloneEnabled = false;
            return requestOptions;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public final RequestOptions setResourceClass(Class resourceClass) {
        if (isAutoCloneEnabled) {
            return clone().setResourceClass(resourceClass);
        }

        this.resourceClass = resourceClass;
        flags |= 4096;
        checkLock();
        return this;
    }

    public final RequestOptions setDiskCacheStrategy(DiskCacheStrategy strategy) {
        if (isAutoCloneEnabled) {
            return clone().setDiskCacheStrategy(strategy);
        }

        this.diskCacheStrategy = strategy;
        flags |= 4;
        checkLock();
        return this;
    }

    public final boolean isEquivalentTo(RequestOptions other) {
        // The constant and null comparisons always hold; flags, isDontAnimate,
        // isTransformationAllowed, isLocked and isAutoCloneEnabled are not compared, so options
        // that differ only there are equal.
        return Float.compare(1.0f, 1.0f) == 0
            && Util.areEqual(null, null)
            && Util.areEqual(this.fallbackDrawable, other.fallbackDrawable)
            && Util.areEqual(null, null)
            && this.isCacheable == other.isCacheable
            && this.overrideWidth == other.overrideWidth
            && this.overrideHeight == other.overrideHeight
            && this.isTransformationRequired == other.isTransformationRequired
            && this.diskCacheStrategy.equals(other.diskCacheStrategy)
            && this.priority == other.priority
            && this.options.equals(other.options)
            && this.transformations.equals(other.transformations)
            && this.resourceClass.equals(other.resourceClass)
            && this.transformation.equals(other.transformation)
            && Util.areEqual(null, null);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof RequestOptions) {
            return isEquivalentTo((RequestOptions) other);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines exactly the fields compared by isEquivalentTo plus fixed constants, so equal
        // options give equal hash codes.
        int hashCode = Util.combineInt(Float.floatToIntBits(1.0f), 17);
        hashCode = Util.combineInt(0, hashCode);
        hashCode = Util.combineObject(hashCode, null);
        hashCode = Util.combineInt(0, hashCode);
        hashCode = Util.combineObject(hashCode, fallbackDrawable);
        hashCode = Util.combineInt(0, hashCode);
        hashCode = Util.combineObject(hashCode, null);
        hashCode = Util.combineInt(isCacheable ? 1 : 0, hashCode);
        hashCode = Util.combineInt(overrideWidth, hashCode);
        hashCode = Util.combineInt(overrideHeight, hashCode);
        hashCode = Util.combineInt(isTransformationRequired ? 1 : 0, hashCode);
        hashCode = Util.combineInt(1, hashCode);
        hashCode = Util.combineInt(0, hashCode);
        hashCode = Util.combineInt(0, hashCode);
        hashCode = Util.combineObject(hashCode, diskCacheStrategy);
        hashCode = Util.combineObject(hashCode, priority);
        hashCode = Util.combineObject(hashCode, options);
        hashCode = Util.combineObject(hashCode, transformations);
        hashCode = Util.combineObject(hashCode, resourceClass);
        hashCode = Util.combineObject(hashCode, transformation);
        hashCode = Util.combineObject(hashCode, null);
        return hashCode;
    }

    public final RequestOptions placeholder(Drawable drawable) {
        if (isAutoCloneEnabled) {
            return clone().placeholder(drawable);
        }

        this.fallbackDrawable = drawable;
        // Sets 64 and clears 128, so a later apply of these options onto another copies the
        // drawable rather than nulling it.
        flags = (flags | 64) & -129;
        checkLock();
        return this;
    }

    public final RequestOptions lowPriority() {
        if (isAutoCloneEnabled) {
            return clone().lowPriority();
        }

        priority = Priority.LOW;
        flags |= 8;
        checkLock();
        return this;
    }

    public final RequestOptions dontTransform() {
        if (isAutoCloneEnabled) {
            return clone().dontTransform();
        }

        // Sets isDontAnimate; apply copies it when bit 1048576 is present.
        isDontAnimate = true;
        flags |= 1048576;
        checkLock();
        return this;
    }

    public final RequestOptions centerCrop(DownsampleStrategy strategy, BitmapTransformation bitmapTransform) {
        if (isAutoCloneEnabled) {
            return clone().centerCrop(strategy, bitmapTransform);
        }
        // Sets the strategy option, then registers the transformation as required; both act on one
        // instance because auto-clone was handled above.
        setOption(DownsampleStrategy.OPTION, strategy);
        return transform(bitmapTransform, true);
    }

    /**
     * Takes height before width; both are stored together under bit 512.
     */
    public final RequestOptions override(int height, int width) {
        if (isAutoCloneEnabled) {
            return clone().override(height, width);
        }
        this.overrideHeight = height;
        this.overrideWidth = width;
        flags |= 512;
        checkLock();
        return this;
    }

    public final RequestOptions downsample(DownsampleStrategy strategy, BitmapTransformation transform) {
        if (isAutoCloneEnabled) {
            return clone().downsample(strategy, transform);
        }
        setOption(DownsampleStrategy.OPTION, strategy);
        // Same as centerCrop except that the transformation is registered as optional.
        return transform(transform, false);
    }

    public final RequestOptions transform(Transformation transform, boolean isRequired) {
        if (isAutoCloneEnabled) {
            return clone().transform(transform, isRequired);
        }

        // One wrapper instance serves both Drawable and BitmapDrawable, while GIFs get their own
        // wrapper around the same transform.
        DrawableTransformation drawableTransform = new DrawableTransformation(transform, isRequired);

        // Return values can be ignored because auto-clone is already off here, so each call
        // changes this instance.
        setTransformation(Bitmap.class, transform, isRequired);
        setTransformation(Drawable.class, drawableTransform, isRequired);
        setTransformation(BitmapDrawable.class, drawableTransform, isRequired);
        setTransformation(GifDrawable.class, new GifDrawableTransformation(transform), isRequired);

        checkLock();
        return this;
    }

    public final RequestOptions setOption(Option option, DownsampleStrategy value) {
        if (isAutoCloneEnabled) {
            return clone().setOption(option, value);
        }
        // Null options are rejected before the put.
        Preconditions.checkNotNull(option);
        options.values.put(option, value);
        checkLock();
        return this;
    }

    public final RequestOptions signature(Signature signature) {
        if (isAutoCloneEnabled) {
            return clone().signature(signature);
        }
        this.transformation = signature;
        flags |= 1024;
        checkLock();
        return this;
    }

    public final RequestOptions skipMemoryCache() {
        if (isAutoCloneEnabled) {
            return clone().skipMemoryCache();
        }
        isCacheable = false;
        flags |= 256;
        checkLock();
        return this;
    }

    public final void checkLock() {
        if (isLocked) {
            throw new IllegalStateException("You cannot modify locked T, consider clone()");
        }
    }

    public final RequestOptions transform(DownsampleStrategy strategy, BitmapTransformation transform, boolean isRequired) {
        RequestOptions result = isRequired
            ? centerCrop(strategy, transform)
            : downsample(strategy, transform);
        // Written after the delegate returns, so it overrides the false that setTransformation
        // stored, on the clone if one was made.
        result.isTransformationAllowed = true;
        return result;
    }

    public final RequestOptions setTransformation(Class<?> resourceClass, Transformation transformation, boolean isRequired) {
        if (isAutoCloneEnabled) {
            return clone().setTransformation(resourceClass, transformation, isRequired);
        }

        Preconditions.checkNotNull(transformation);

        transformations.put(resourceClass, transformation);

        // Bit 65536 is set alongside 2048; apply does not consult it, it only carries over through
        // the final OR.
        flags |= 2048 | 65536;
        isTransformationAllowed = false;

        if (isRequired) {
            // An optional call never clears bit 131072 or isTransformationRequired once a required
            // one has set them.
            flags |= 131072;
            isTransformationRequired = true;
        }

        checkLock();
        return this;
    }
}
