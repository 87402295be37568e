// Stand-in for MaterialShowcaseView (not served by the registry here): a plain overlay that names a view with a text and a dismiss button.
package com.spiddekauga.android.ui.showcase;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Covers the activity's decor view with a full-screen overlay holding a text and a dismiss button;
 * the target is only stored, never drawn or highlighted. hide, run by the button, removes the
 * overlay, and the listener hears of showing and dismissal.
 */
public class MaterialShowcaseView extends FrameLayout {
    private final TextView content;
    private final Button dismiss;
    private View target;
    private IShowcaseListener listener;

    public MaterialShowcaseView(Activity activity) {
        super(activity);
        setClickable(true);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        content = new TextView(activity);
        dismiss = new Button(activity);
        dismiss.setOnClickListener(v -> hide());
        box.addView(content);
        box.addView(dismiss);
        addView(box, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setTarget(View target) {
        this.target = target;
    }

    public View getTarget() {
        return target;
    }

    public void setContentText(CharSequence text) {
        content.setText(text);
    }

    public void setDismissText(CharSequence text) {
        dismiss.setText(text);
    }

    public void setMaskColour(int colour) {
        setBackgroundColor(colour);
    }

    public void setContentTextColor(int colour) {
        content.setTextColor(colour);
    }

    public void setPadding(int padding) {
        content.setPadding(padding, padding, padding, padding);
    }

    public void setListener(IShowcaseListener listener) {
        this.listener = listener;
    }

    /** Covers the activity; the content text names the target. */
    public void show(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (listener != null) listener.onShowcaseDisplayed(this);
    }

    public void hide() {
        ((ViewGroup) getParent()).removeView(this);
        if (listener != null) listener.onShowcaseDismissed(this);
    }
}
