package com.google.android.exoplayer2.trackselection;

import android.app.Activity;

import androidx.preference.Preference;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

/**
 * Kind 12: the alarm-type list of the alarm settings, which enables either the internal alarm
 * list or the ringtone row. Kind 16: launches the in-app review once its flow is ready.
 */
public final class a_2 implements Preference.OnPreferenceChangeListener, OnCompleteListener<ReviewInfo> {
    public final int kind;
    public final Object first;
    public final Object second;

    public a_2(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean internal = "alarmInternal".equals(newValue);
        ((Preference) first).setEnabled(!internal);
        ((Preference) second).setEnabled(internal);
        return true;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            ((ReviewManager) first).launchReviewFlow((Activity) second, task.getResult());
        }
    }
}
