package picker;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Moves one WheelView by drags and flings. A fling runs scrollTask on handler once per frame,
 * slowing down each step, and ends with settleTask, which snaps the wheel to the nearest item.
 */
public final class WheelController extends GestureDetector.SimpleOnGestureListener {
    /** Milliseconds between two fling steps. */
    static final int FRAME_MS = 16;
    /** Share of the speed kept after each fling step. */
    static final float DECELERATION = 0.9f;

    /** Fling speed bounds, in pixels per step. */
    public float maxSpeed;
    public float minSpeed;
    /** Current fling speed in pixels per step; 0 when no fling runs. */
    public float speed;
    public WheelTask scrollTask;
    public WheelTask settleTask;
    public WheelView wheel;
    public GestureDetector gestureDetector;
    public Handler handler;
    /** The part of a pixel that moveBy has not applied yet, so small moves add up exactly. */
    float fraction;

    @Override
    public boolean onDown(MotionEvent e) {
        // A new touch stops a running fling or a pending settle.
        handler.removeCallbacks(scrollTask);
        handler.removeCallbacks(settleTask);
        speed = 0.0f;
        fraction = 0.0f;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceY is positive when the finger moves up, which brings later items into view.
        moveBy(distanceY);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // velocityY is in pixels per second and positive downwards; the offset runs the other way.
        float perStep = -velocityY * FRAME_MS / 1000.0f;
        float size = Math.max(minSpeed, Math.min(Math.abs(perStep), maxSpeed));
        speed = perStep < 0 ? -size : size;
        handler.post(scrollTask);
        return true;
    }

    /**
     * Moves the offset by dy pixels within topOffset..maxOffset, which lets a drag go half an item
     * past either end. Returns false when the offset was held at one of those bounds.
     */
    boolean moveBy(float dy) {
        fraction += dy;
        int whole = (int) fraction;
        fraction -= whole;
        int wanted = wheel.scrollOffset + whole;
        int offset = Math.max(wheel.topOffset, Math.min(wanted, wheel.maxOffset));
        wheel.scrollOffset = offset;
        wheel.invalidate();
        return offset == wanted;
    }
}
