/*
 * With no stars chosen, a tap does nothing and the dialog stays open. Otherwise the listener
 * stores the submit time in the rating prefs and logs an analytics event with the whole stars and
 * the comment text. It then opens the store page for four stars or more and closes the dialog in
 * every case.
 */
package app.rating;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.braretia.stopwatch.StopWatchActivity;

import analytics.AnalyticsHelper;

/**
 * Submits the rating: records it (no prompt for 45 days), reports the stars and comment, and
 * sends a four- or five-star rater to the store listing.
 */
public final class SubmitClickListener implements View.OnClickListener {
    public final RatingHelper helper;
    public final RatingBar ratingBar;
    public final StopWatchActivity activity;
    public final EditText comment;
    public final AlertDialog dialog;

    public SubmitClickListener(RatingHelper helper, RatingBar ratingBar, StopWatchActivity activity, EditText comment, AlertDialog dialog) {
        this.helper = helper;
        this.ratingBar = ratingBar;
        this.activity = activity;
        this.comment = comment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        float stars = ratingBar.getRating();
        if (stars <= 0f) return;
        helper.prefs.edit().putLong("last_submitted_time", System.currentTimeMillis()).apply();
        AnalyticsHelper.init(activity);
        Bundle params = new Bundle();
        // The cast drops any fraction, so 3.5 stars is logged as 3.
        params.putInt("stars", (int) stars);
        params.putString("comment", comment.getText().toString());
        AnalyticsHelper.analytics.logEvent("rating_submitted", params);
        // Here 4f is the boundary: a 4.0 rating opens the store listing and 3.5 does not. The
        // store page opens before the dismiss, which runs on both paths.
        if (stars >= 4f) {
            StopWatchActivity.safeStartActivity(activity, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
        dialog.dismiss();
    }
}
