package com.braretia.stopwatch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android would, with Robolectric as the host: the Application named in the
 * manifest, then the launcher activity to resumed; prints what the screen shows. Optional:
 * -Dlaunch.clicks=id,id... taps those views in turn (printing the screen after each); an entry
 * +N lets N seconds of the app's clock pass instead,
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
            View view = activity.findViewById(activity.getResources().getIdentifier(id, "id", app.getPackageName()));
            System.out.println("--- click #" + id);
            view.performClick();
            ShadowLooper.idleMainLooper();
            print(activity);
        }
    }

    static void print(Activity activity) {
        System.out.println("--- screen of " + activity.getClass().getSimpleName() + " (title: " + activity.getTitle() + ") ---");
        print(activity.getWindow().getDecorView(), "", activity);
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
