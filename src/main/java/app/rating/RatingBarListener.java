/*
 * Shows the comment field only for a rating strictly between zero and four, and puts the cursor in
 * it. Every other rating hides the field with GONE, so it takes no space. This runs for changes
 * made by code as well as by the user.
 */
package app.rating;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.braretia.stopwatch.StopWatchActivity;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A rating below four stars asks what could be better: the comment field shows.
 */
public final class RatingBarListener implements RatingBar.OnRatingBarChangeListener {
    public final RatingHelper helper;
    public final TextInputLayout commentLayout;
    public final StopWatchActivity activity;
    public final EditText comment;

    public RatingBarListener(RatingHelper helper, TextInputLayout commentLayout, StopWatchActivity activity, EditText comment) {
        this.helper = helper;
        this.commentLayout = commentLayout;
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // A rating of 0 counts as none given, so clearing the bar hides the field. A rating of 3.5
        // shows it, and 4 hides it.
        boolean low = rating > 0f && rating < 4f;
        commentLayout.setVisibility(low ? View.VISIBLE : View.GONE);
        if (low) comment.requestFocus();
    }
}
