package ads2;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.braretia.stopwatch.AppLauncher;
import com.braretia.stopwatch.R;
import com.braretia.stopwatch.StandardStopWatchActivity;
import com.braretia.stopwatch.StopWatchActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The app's start for the ad tests: Remote Config serves a JSON file, the app starts as Android
 * starts it and the first-run paywall is closed as a user closes it. The ad code keeps its state in
 * statics, which outlive a test in Robolectric's sandbox: they are set back to the code's defaults
 * before and after each test, and the stand-ins' settings are cleared after it.
 */
public final class AdsOnStart extends ExternalResource {
    static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    @Override
    protected void before() {
        defaults();
    }

    static void defaults() {
        AdController.instance = null;
        AdController.consentInformation = null;
        AdController.monetizationSwitch = "";
        AdController.strategy = "B";
        AdController.bHourAmount = 3;
        AdController.bDailyAmount = 5;
        AdController.bResetNumber = 3;
        AdController.interstitialTimeBetween = 32000;
        AdController.cSinceStartSeconds = 30;
        AdController.cMinLifetime = 1;
    }

    /**
     * The process lifecycle outlives the test too: the screens go to the background and the app
     * stops observing it, as when its process ends.
     */
    @Override
    protected void after() {
        System.clearProperty("stubs.remoteConfig");
        System.clearProperty("stubs.ads.fill");
        for (ActivityController<?> screen : SCREENS) {
            Lifecycle.State state = ((LifecycleOwner) screen.get()).getLifecycle().getCurrentState();
            if (state == Lifecycle.State.RESUMED) screen.pause();
            if (state.isAtLeast(Lifecycle.State.STARTED)) screen.stop();
            // The ViewModel factory is a static that keeps the first test's application, and with
            // it the file of the workout settings (the tab shown at start among them).
            if (screen.get() instanceof StopWatchActivity) ((StopWatchActivity) screen.get()).workoutViewModel.prefs.edit().clear().commit();
        }
        SCREENS.clear();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver((LifecycleObserver) RuntimeEnvironment.getApplication());
        defaults();
    }

    /** Remote Config serves these keys from now on (the members of a JSON object). */
    public void config(String members) throws Exception {
        File file = File.createTempFile("remote-config", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), ("{" + members + "}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubs.remoteConfig", file.getPath());
    }

    /** Starts the app to its main screen and closes the paywall the first start shows. */
    public ActivityController<StandardStopWatchActivity> start() throws Exception {
        AppLauncher.startProviders(RuntimeEnvironment.getApplication());
        return open();
    }

    /** Opens the main screen from the launcher, closing the paywall if one shows. */
    public static ActivityController<StandardStopWatchActivity> open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<StandardStopWatchActivity> controller =
                shown(Robolectric.buildActivity(StandardStopWatchActivity.class, launch));
        Dialog paywall = ShadowDialog.getLatestDialog();
        if (paywall != null && paywall.isShowing()) {
            paywall.findViewById(R.id.iv_close).performClick();
            ShadowLooper.idleMainLooper();
        }
        return controller;
    }

    /** Brings a screen to resumed; it goes to the background when the test ends. */
    public static <T extends Activity> ActivityController<T> shown(ActivityController<T> screen) {
        SCREENS.add(screen.setup());
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** The user starts the stopwatch, stops it a second later and resets it. */
    public static void reset(StandardStopWatchActivity activity) {
        activity.findViewById(R.id.card_start).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.card_start).performClick();
        activity.findViewById(R.id.card_split).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The user sends the app to the background and opens it again. */
    public static void awayAndBack(ActivityController<?> controller, long awaySeconds) {
        controller.pause().stop();
        ShadowLooper.idleMainLooper(awaySeconds, TimeUnit.SECONDS);
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
    }

    /** The "Close" button of the full-screen ad over the screen, or null when none shows. */
    public static View adCloseButton(StandardStopWatchActivity activity) {
        return activity.getWindow().getDecorView().findViewById(android.R.id.closeButton);
    }

    /** The text of the placeholder in a banner slot, or null when the slot holds no ad. */
    public static String bannerText(ViewGroup slot) {
        if (slot.getChildCount() == 0) return null;
        View ad = slot.getChildAt(0);
        if (ad instanceof ViewGroup) ad = ((ViewGroup) ad).getChildCount() > 0 ? ((ViewGroup) ad).getChildAt(0) : null;
        return ad instanceof TextView ? ((TextView) ad).getText().toString() : null;
    }
}
