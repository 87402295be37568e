// Stand-in for Google Mobile Ads (not served by the registry here): the view that shows a native ad's main media; the placeholder's is the word "Ad".
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
