/*
 * Builds a chain of showcase overlays, one per added view, and shows them one at a time. Each
 * dismissal moves currentIndex on and shows the next overlay. When the index passes the last item
 * of a sequence, target is marked fired, and start then skips that sequence. Display and dismiss
 * events are passed to every listener in config.items. Set context, items and config before
 * addShowcase, and target before start when isSequence is true.
 */
package app.showcase;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.spiddekauga.android.ui.showcase.IShowcaseListener;
import com.spiddekauga.android.ui.showcase.MaterialShowcaseView;

import java.util.LinkedList;

import app.core.host.ComponentHost;

/**
 * A tour that points at one view after another; as a sequence it runs once, as its record
 * (target) keeps.
 */
public final class ShowcaseSequence implements IShowcaseListener {
    public boolean isSequence;
    public int currentIndex;
    public Activity context;
    public LinkedList<MaterialShowcaseView> items;
    public ComponentHost target;
    public ShowcaseConfig config;

    public final void addShowcase(View view, String content, String dismiss) {
        MaterialShowcaseView showcase = new MaterialShowcaseView(context);
        showcase.setTarget(view);
        showcase.setContentText(content);
        showcase.setDismissText(dismiss);
        // When a config value is -1, the library's default mask colour stays, text falls back to
        // white and padding falls back to ShowcaseConfig.defaultPadding.
        if (config.backgroundColor != -1) showcase.setMaskColour(config.backgroundColor);
        showcase.setContentTextColor(config.textColor != -1 ? config.textColor : Color.WHITE);
        showcase.setPadding(config.padding != -1 ? config.padding : ShowcaseConfig.defaultPadding);
        showcase.setListener(this);
        items.add(showcase);
    }

    public final void start() {
        if (isSequence && target.hasFired()) return;
        showNext();
    }

    final void showNext() {
        // With an empty list, a sequence is marked fired at once and nothing is shown.
        if (currentIndex < items.size()) {
            items.get(currentIndex).show(context);
        } else if (isSequence) {
            target.setFired();
        }
    }

    @Override
    public final void onShowcaseDisplayed(MaterialShowcaseView view) {
        for (Object item : config.items) ((IShowcaseListener) item).onShowcaseDisplayed(view);
    }

    @Override
    public final void onShowcaseDismissed(MaterialShowcaseView view) {
        for (Object item : config.items) ((IShowcaseListener) item).onShowcaseDismissed(view);
        currentIndex++;
        showNext();
    }
}
