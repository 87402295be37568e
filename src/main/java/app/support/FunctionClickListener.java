/*
 * Forwards a view click, with the stored callback and the clicked view, to one of two static
 * handlers: kind 0 goes to ad_2.a, any other kind to tk.a.
 */
package app.support;

import android.view.View;

import com.chartboost.sdk.impl.ad_2;
import com.chartboost.sdk.impl.tk;

import kotlin.jvm.functions.Function0;

public final class FunctionClickListener implements View.OnClickListener {

    public final Function0 callback;
    public final int kind;

    public FunctionClickListener(Function0 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                ad_2.a(callback, v);
                return;
            default:
                tk.a(callback, v);
                return;
        }
    }
}
