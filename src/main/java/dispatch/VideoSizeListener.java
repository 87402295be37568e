/*
 * MediaPlayer video-size listener that forwards the player and its new width and height to L8.c or
 * V6.a, with the stored view cast to the matching class.
 */
package dispatch;

import android.media.MediaPlayer;
import android.view.View;

import com.inmobi.media.L8;
import com.inmobi.media.V6;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final View target;
    public final int mode;

    public VideoSizeListener(View target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        // Mode 0 requires target to be an L8 and other modes require a V6; a View of any other
        // type throws ClassCastException on the first size change.
        switch (mode) {
            case 0:
                L8.c((L8) target, player, width, height);
                break;
            default:
                V6.a((V6) target, player, width, height);
                break;
        }
    }
}
