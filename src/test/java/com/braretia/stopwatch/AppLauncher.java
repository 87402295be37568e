package com.braretia.stopwatch;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.startup.AppInitializer;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android would, with Robolectric as the host: the Application named in the
 * manifest and its content providers, then the launcher activity to resumed; prints what the
 * screen shows. Optional: -Dlaunch.clicks=id,id... taps those views in turn (in the dialog over
 * the screen while one shows), printing the screen after each; an entry +N lets N seconds of the
 * app's clock pass instead, home sends the app to the background and return opens it again;
 * -Dlaunch.data=URI opens the launcher with that deep link.
 * Run: mvn -q test -Dtest=AppLauncher (Surefire does not run it with the tests).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        PackageManager pm = app.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(app.getPackageName());
        String data = System.getProperty("launch.data", "");
        if (!data.isEmpty()) intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(data)).setPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.resolveActivity(pm).getClassName()).asSubclass(Activity.class);
        System.out.println("launcher activity: " + cls.getName());
        startProviders(app);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        ShadowLooper.idleMainLooper();
        Activity activity = controller.get();
        print(activity);
        for (String id : System.getProperty("launch.clicks", "").split(",")) {
            if (id.isEmpty()) continue;
            if (id.startsWith("+")) {
                System.out.println("--- " + id + " s");
                ShadowLooper.idleMainLooper(Long.parseLong(id.substring(1)), java.util.concurrent.TimeUnit.SECONDS);
                print(activity);
                continue;
            }
            if (id.equals("home") || id.equals("return")) {
                System.out.println("--- " + id);
                // Home sends the app to the background (the process lifecycle sees it after 700 ms);
                // return opens it again.
                if (id.equals("home")) controller.pause().stop();
                else controller.restart().resume();
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                print(activity);
                continue;
            }
            int viewId = activity.getResources().getIdentifier(id, "id", app.getPackageName());
            if (viewId == 0) viewId = activity.getResources().getIdentifier(id, "id", "android");
            // a dialog shown over the screen takes the tap
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog != null && dialog.isShowing() ? dialog.findViewById(viewId) : activity.findViewById(viewId);
            System.out.println("--- click #" + id);
            view.performClick();
            ShadowLooper.idleMainLooper();
            // a screen of the app that the tap opens comes to the front
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                ShadowLooper.idleMainLooper();
                activity = controller.get();
            }
            print(activity);
        }
    }

    /**
     * Does what Android does before the app's first screen: creates the content providers of the
     * manifest (androidx startup, which starts the process lifecycle).
     */
    public static void startProviders(Application app) throws Exception {
        // Robolectric keeps statics from an earlier test in this JVM, where a new process has none:
        // androidx startup forgets what it started, so it starts again for this app.
        Field startup = AppInitializer.class.getDeclaredField("sInstance");
        startup.setAccessible(true);
        startup.set(null, null);
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    static void print(Activity activity) {
        System.out.println("--- screen of " + activity.getClass().getSimpleName() + " (title: " + activity.getTitle() + ") ---");
        print(activity.getWindow().getDecorView(), "", activity);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog over it ---");
            print(dialog.getWindow().getDecorView(), "", activity);
        }
    }

    static void print(View view, String indent, Activity activity) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(activity.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.isClickable()) line.append(" [clickable]");
        if (view.getParent() instanceof ViewAnimator) {
            line.append(((ViewAnimator) view.getParent()).getCurrentView() == view ? " (shown)" : " (hidden)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // a ViewAnimator's children are all printed, the hidden one too
                if (group instanceof ViewAnimator && child.getVisibility() != View.VISIBLE) {
                    System.out.println(indent + "  " + child.getClass().getSimpleName() + " \""
                            + (child instanceof TextView ? ((TextView) child).getText() : "") + "\" (hidden)");
                    continue;
                }
                print(child, indent + "  ", activity);
            }
        }
    }

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }
}
