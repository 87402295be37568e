// Stand-in for Firebase (not served by the registry here): the default app; nothing connects anywhere.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public final class FirebaseApp {
    private static final FirebaseApp DEFAULT_APP = new FirebaseApp();

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        Log.i("FirebaseApp", "Default app initialized (stand-in, no network)");
        return DEFAULT_APP;
    }
}
