/*
 * Dialog click listener that hands a stored JsResult, together with the clicked dialog and button,
 * to one of three static Ua methods.
 */
package dispatch;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.inmobi.media.Ua;

public final class JsResultClickHandler implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int mode;

    public JsResultClickHandler(JsResult result, int mode) {
        this.mode = mode;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 maps to Ua.b, mode 1 to Ua.c and any other value to Ua.a, and the same JsResult
        // is used for every click this listener receives.
        switch (mode) {
            case 0:
                Ua.b(result, dialog, which);
                break;
            case 1:
                Ua.c(result, dialog, which);
                break;
            default:
                Ua.a(result, dialog, which);
                break;
        }
    }
}
