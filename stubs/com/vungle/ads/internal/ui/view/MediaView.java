// Stand-in for the Vungle (Liftoff) ads SDK, an ad service that is not rebuilt here: the view that shows a native ad's main media; the placeholder's is the word "Ad".
package com.vungle.ads.internal.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
