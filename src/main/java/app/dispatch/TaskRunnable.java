/*
 * A Runnable that carries a target and a time in milliseconds and, by kind, hands both to one
 * static callback. The target is cast to that kind's type, so kind and target must match. Kind 4
 * instead formats the time into date text itself.
 */
package app.dispatch;

import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.source.preload.PreloadMediaSource;

import com.ogury.ad.internal.ui;
import com.vungle.ads.internal.presenter.MRAIDPresenter;

import util.AdFailureLogger;

public final class TaskRunnable
    implements Runnable
{

    public final int kind;
    public final Object target;
    public final long timeMillis;

    public TaskRunnable(Object target, long timeMillis, int kind)
    {
        this.kind = kind;
        this.target = target;
        this.timeMillis = timeMillis;
    }

    @Override
    public final void run()
    {
        switch(kind)
        {
        case 0:
            ui.a((ui)target, timeMillis);
            return;
        case 1:
            AudioRendererEventListener.EventDispatcher.e((AudioRendererEventListener.EventDispatcher)target, timeMillis);
            return;
        case 2:
            PreloadMediaSource.d((PreloadMediaSource)target, timeMillis);
            return;
        case 3:
            com.google.android.exoplayer2.audio.AudioRendererEventListener.EventDispatcher.a((com.google.android.exoplayer2.audio.AudioRendererEventListener.EventDispatcher)target, timeMillis);
            return;
        case 4:
        {
            com.google.android.material.datepicker.i picker = (com.google.android.material.datepicker.i)target;
            // Spaces in the formatted date become non-breaking spaces (U+00A0) so the text is not
            // wrapped mid-date. The result is the only argument to the pattern held in picker.f.
            Object[] args = {
                AdFailureLogger.formatDate(timeMillis).replace(' ', '\u00a0')
            };
            String s = String.format(picker.f, args);
            picker.b.m(s);
            picker.a();
            return;
        }
        // Every kind above 4 ends here.
        default:
            MRAIDPresenter.b((MRAIDPresenter)target, timeMillis);
            return;
        }
    }
}
