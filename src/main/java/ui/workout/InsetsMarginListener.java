/*
 * Keeps the workout screen's controls clear of the system bars. Each time insets arrive, it sets
 * the bottom margins of the three cards from the system-bar bottom inset and the top margins of
 * the close and voice icons from the status-bar top inset. In each case a base margin given at
 * construction is added to the inset.
 */
package ui.workout;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.braretia.stopwatch.workout.WorkoutActivity;

public final class InsetsMarginListener implements OnApplyWindowInsetsListener {
    public final WorkoutActivity activity;
    /**
     * Base margins are kept apart from the views, so each pass computes base plus inset. Reading
     * the current margin instead would add the inset again on every call.
     */
    public final int bottomMarginI;
    public final int bottomMarginJ;
    public final int bottomMarginK;
    public final int rightMarginN;
    public final int topMarginM;
    public final int topMarginN;

    /**
     * Parameters are assigned by name, not in field declaration order. The last three are the
     * close-icon top base, the voice-icon right base and the voice-icon top base.
     */
    public InsetsMarginListener(WorkoutActivity workoutActivity, int bottomMarginK, int bottomMarginI, int bottomMarginJ, int topMarginM, int rightMarginN, int topMarginN) {
        this.activity = workoutActivity;
        this.bottomMarginK = bottomMarginK;
        this.bottomMarginI = bottomMarginI;
        this.bottomMarginJ = bottomMarginJ;
        this.topMarginM = topMarginM;
        this.rightMarginN = rightMarginN;
        this.topMarginN = topMarginN;
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        int state = WorkoutActivity.sharedState;
        WorkoutActivity workoutActivity = this.activity;
        workoutActivity.getClass();
        Insets systemBars = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
        Insets statusBars = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars());
        ViewGroup.LayoutParams layoutParams = workoutActivity.backwardCard.getLayoutParams();
        ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = this.bottomMarginK + systemBars.bottom;
        // Setting the params back is what requests the new layout; changing the object alone does
        // not.
        workoutActivity.backwardCard.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams pauseLayoutParams = workoutActivity.pauseCard.getLayoutParams();
        ((ViewGroup.MarginLayoutParams) pauseLayoutParams).bottomMargin = this.bottomMarginI + systemBars.bottom;
        workoutActivity.pauseCard.setLayoutParams(pauseLayoutParams);
        ViewGroup.LayoutParams forwardLayoutParams = workoutActivity.forwardCard.getLayoutParams();
        ((ViewGroup.MarginLayoutParams) forwardLayoutParams).bottomMargin = this.bottomMarginJ + systemBars.bottom;
        workoutActivity.forwardCard.setLayoutParams(forwardLayoutParams);
        ViewGroup.LayoutParams closeLayoutParams = workoutActivity.closeIcon.getLayoutParams();
        ((ViewGroup.MarginLayoutParams) closeLayoutParams).topMargin = this.topMarginM + statusBars.top;
        workoutActivity.closeIcon.setLayoutParams(closeLayoutParams);
        ViewGroup.LayoutParams voiceLayoutParams = workoutActivity.voiceIcon.getLayoutParams();
        // landscape: keep the voice icon clear of the side system bar
        if (workoutActivity.getResources().getConfiguration().orientation == 2) {
            ((ViewGroup.MarginLayoutParams) voiceLayoutParams).rightMargin = this.rightMarginN + systemBars.right;
        }
        ((ViewGroup.MarginLayoutParams) voiceLayoutParams).topMargin = this.topMarginN + statusBars.top;
        workoutActivity.voiceIcon.setLayoutParams(voiceLayoutParams);
        // Consumed insets are not passed on to child views.
        return WindowInsetsCompat.CONSUMED;
    }
}
