package picker;

/**
 * A step of a wheel's motion: kind 0 moves a fling on by one frame, kind 1 settles the wheel on the
 * nearest item.
 */
public final class WheelTask implements Runnable {
    public final WheelController controller;
    public final int kind;

    public WheelTask(WheelController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void run() {
        WheelController c = controller;
        if (kind == 0) {
            boolean free = c.moveBy(c.speed);
            c.speed *= WheelController.DECELERATION;
            // The fling ends when it runs into an end of the wheel or has slowed below a pixel.
            if (free && Math.abs(c.speed) >= 1.0f) {
                c.handler.postDelayed(this, WheelController.FRAME_MS);
            } else {
                c.speed = 0.0f;
                c.handler.post(c.settleTask);
            }
        } else {
            c.speed = 0.0f;
            WheelView wheel = c.wheel;
            // Rounds to the nearest item, e.g. offset 260 with itemHeight 100 goes to 300;
            // setOffset keeps it within the first and last item.
            int index = Math.round((float) wheel.scrollOffset / wheel.itemHeight);
            wheel.setOffset(index * wheel.itemHeight);
        }
    }
}
