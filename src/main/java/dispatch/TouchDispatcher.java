/*
 * Touch listener that hands the view and event, with a captured Q3, to one of four static Q3
 * methods chosen by mode: 0 a, 1 c, 2 b, any other d. That method's boolean becomes onTouch's
 * consumed result.
 */
package dispatch;

import android.view.MotionEvent;
import android.view.View;

import com.inmobi.media.Q3;

/**
 * 터치 이벤트 전달자
 */
public final class TouchDispatcher implements View.OnTouchListener {
    public final int mode;

    public final Q3 target;

    public TouchDispatcher(Q3 cls, int mode) {
        this.mode = mode;
        target = cls;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        return switch (mode) {
            case 0 -> Q3.a(target, v, e);
            case 1 -> Q3.c(target, v, e);
            case 2 -> Q3.b(target, v, e);
            default -> Q3.d(target, v, e);
        };
    }
}
