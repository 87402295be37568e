/*
 * Writes the outcome of the OpenWrap SDK initialization to logcat under the tag "admob", at info
 * level on success and at error level with the failure on failure.
 */
package common;

import android.util.Log;

import com.braretia.stopwatch.util.MyApplication;
import com.pubmatic.sdk.common.OpenWrapSDKInitializer;
import com.pubmatic.sdk.common.POBError;

/**
 * Logs the result of the PubMatic OpenWrap initialization started by the application.
 */
public final class OpenWrapInitListener implements OpenWrapSDKInitializer.Listener {
    public final MyApplication application;

    public OpenWrapInitListener(MyApplication application) {
        this.application = application;
    }

    @Override
    public final void onSuccess() {
        Log.i("admob", "OpenWrap initialized");
    }

    @Override
    public final void onFailure(POBError error) {
        // The POBError is joined to the message by string concatenation, so its toString() decides
        // the logged text.
        Log.e("admob", "OpenWrap initialization failed: " + error);
    }
}
