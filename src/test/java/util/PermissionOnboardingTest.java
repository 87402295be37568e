/*
 * Launches the main activity three times in a fixed order and checks the permissions each launch
 * requests: none with the skip_onboarding extra, only the notification permission on the first
 * plain launch, and none on the next. The skipped launch must not count as the first one, or the
 * second assertion fails.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.braretia.stopwatch.StandardStopWatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionOnboardingTest {

    /**
     * setup() takes the activity through create, start and resume; the result is null when nothing
     * was requested.
     */
    static ShadowActivity.PermissionsRequest asked(Intent intent) {
        Activity activity = Robolectric.buildActivity(StandardStopWatchActivity.class, intent).setup().get();
        return shadowOf(activity).getLastRequestedPermission();
    }

    @Test
    public void notificationsAreAskedOnceOnTheFirstDayUnlessSkipped() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // new Intent copies launch, so the extra does not reach the later launches.
        assertNull(asked(new Intent(launch).putExtra("skip_onboarding", true)));
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, asked(launch).requestedPermissions);
        assertNull(asked(launch));
    }
}
