package com.braretia.stopwatch;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.startup.AppInitializer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as the host: the Application named in the
 * manifest and its content providers, then the launcher activity to resumed; prints what the
 * screen shows. Optional:
 * -Dlaunch.clicks=id,id... taps those views in turn (printing the screen after each; a dialog
 * shown over the screen is printed and tapped first; an entry that is no id taps the view showing
 * that text); an entry +N lets N seconds of the app's clock pass instead, id=N gives a rating bar
 * N stars, home sends the app to the background and return opens it again; a screen of the app
 * that a tap opens comes to the front;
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
            String[] idValue = id.split("=");
            int viewId = activity.getResources().getIdentifier(idValue[0], "id", app.getPackageName());
            if (viewId == 0) viewId = activity.getResources().getIdentifier(idValue[0], "id", "android");
            View view = find(activity, viewId, idValue[0]);
            if (view == null) {
                System.out.println("--- no view #" + idValue[0] + " is shown");
                continue;
            }
            if (idValue.length > 1) {
                System.out.println("--- #" + idValue[0] + " set to " + idValue[1]);
                ((RatingBar) view).setRating(Float.parseFloat(idValue[1]));
                print(activity);
                continue;
            }
            System.out.println("--- click #" + id);
            view.performClick();
            ShadowLooper.idleMainLooper();
            // a screen of the app that the tap opens comes to the front
            Intent next = shadowOf(app).getNextStartedActivity();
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

    /** The view with that id (or, with none, that text) of the topmost dialog shown, else of the screen. */
    static View find(Activity activity, int id, String text) {
        View view = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), id, text) != null) {
                view = find(dialog.getWindow().getDecorView(), id, text);
            }
        }
        return view != null ? view : find(activity.getWindow().getDecorView(), id, text);
    }

    static View find(View view, int id, String text) {
        if (!view.isShown()) return null;
        if (id != 0 ? view.getId() == id : view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) return found;
        }
        return null;
    }

    static void print(Activity activity) {
        System.out.println("--- screen of " + activity.getClass().getSimpleName() + " (title: " + activity.getTitle() + ") ---");
        print(activity.getWindow().getDecorView(), "", activity);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            System.out.println("--- dialog over " + activity.getClass().getSimpleName() + " ---");
            print(dialog.getWindow().getDecorView(), "", activity);
        }
        // what was asked or told since the last print
        if (shadowOf(activity).getLastRequestedPermission() != asked && (asked = shadowOf(activity).getLastRequestedPermission()) != null) {
            System.out.println("--- permission asked: " + String.join(", ", ((ShadowActivity.PermissionsRequest) asked).requestedPermissions));
        }
        if (ShadowToast.getLatestToast() != toast && (toast = ShadowToast.getLatestToast()) != null) {
            System.out.println("--- toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    static Object asked, toast;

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
