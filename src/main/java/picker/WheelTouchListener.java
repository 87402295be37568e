package picker;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes a wheel's touches to its controller's gesture detector, and settles the wheel when the
 * finger lifts without a fling.
 */
public final class WheelTouchListener implements View.OnTouchListener {
    public final WheelController controller;

    public WheelTouchListener(WheelController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        controller.gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The detector handles ACTION_UP first, so a fling started by it has already set speed.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && controller.speed == 0.0f) {
            controller.settleTask.run();
        }
        return true;
    }
}
