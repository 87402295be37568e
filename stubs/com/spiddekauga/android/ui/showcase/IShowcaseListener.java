// Stand-in for MaterialShowcaseView (not served by the registry here): the listener of one showcase.
package com.spiddekauga.android.ui.showcase;

public interface IShowcaseListener {
    void onShowcaseDisplayed(MaterialShowcaseView view);

    void onShowcaseDismissed(MaterialShowcaseView view);
}
