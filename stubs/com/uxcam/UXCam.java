// Stand-in for UXCam (not served by the registry here): session recording is not rebuilt; starting it records nothing and logs a line.
package com.uxcam;

import android.util.Log;

import com.uxcam.datamodel.UXConfig;

public final class UXCam {
    private UXCam() {
    }

    public static void startWithConfiguration(UXConfig config) {
        Log.d("UXCam", "not recording (stand-in): " + config);
    }
}
