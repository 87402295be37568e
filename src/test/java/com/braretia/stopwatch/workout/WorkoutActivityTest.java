package com.braretia.stopwatch.workout;

import static ads2.AdsOnStart.bannerText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import com.braretia.stopwatch.R;
import com.braretia.stopwatch.StandardStopWatchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads2.AdsOnStart;

@RunWith(RobolectricTestRunner.class)
public class WorkoutActivityTest {
    @Rule
    public final AdsOnStart ads = new AdsOnStart();

    @Test
    public void theWorkoutScreenShowsTheBanner() throws Exception {
        ads.config("\"monetizationSwitch\":\"admob\"");
        StandardStopWatchActivity main = ads.start().get();
        main.findViewById(R.id.card_workout).performClick();
        main.findViewById(R.id.card_start_workout).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), started.getComponent().getClassName());

        WorkoutActivity workout = AdsOnStart.shown(Robolectric.buildActivity(WorkoutActivity.class, started)).get();
        assertEquals("Ad", bannerText((FrameLayout) workout.findViewById(R.id.adContainer)));
    }
}
