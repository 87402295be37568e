/*
 * Dialog click listener whose mode decides both which handler runs and how the untyped target and
 * arg are cast, covering a GeolocationPermissions callback with a String, or a track selection
 * dialog and its view.
 */
package dispatch;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import androidx.media3.ui.TrackSelectionDialogBuilder;
import androidx.media3.ui.TrackSelectionView;

import com.inmobi.media.Ua;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final Object target;
    public final Object arg;
    public final int mode;

    /**
     * Takes mode first, then target and arg; the types those two must have depend on mode, as the
     * casts in onClick show.
     */
    public DialogClickHandler(int mode, Object target, Object arg) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Modes 0 and 1 need a GeolocationPermissions.Callback and a String and go to Ua.a and
        // Ua.b. Any other mode needs a TrackSelectionDialogBuilder and a TrackSelectionView, and a
        // wrong type throws ClassCastException only when the click arrives.
        switch (mode) {
            case 0:
                Ua.a((GeolocationPermissions.Callback) target, (String) arg, dialog, which);
                break;
            case 1:
                Ua.b((GeolocationPermissions.Callback) target, (String) arg, dialog, which);
                break;
            default:
                TrackSelectionView view = (TrackSelectionView) arg;
                TrackSelectionDialogBuilder.b((TrackSelectionDialogBuilder) target, view, dialog, which);
                break;
        }
    }
}
