package com.braretia.stopwatch;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.ActionMenuView;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, with Robolectric as the host: the Application named in the
 * manifest and its content providers, then the launcher activity to resumed; prints what the
 * screen shows. Optional:
 * -Dlaunch.clicks=id,id... taps those views in turn as a finger does (printing the screen after
 * each; a dialog shown over the screen is printed and tapped first; an entry that is no id taps the
 * first view showing that text that a tap lands on; an id that no view shows chooses that item of
 * the screen's options menu); an entry +N lets N seconds of the app's clock pass instead, id=N
 * gives a rating bar N stars, home sends the app to the background and return opens it again;
 * -Dlaunch.data=URI opens the launcher with that deep link.
 * After each step it plays Android's part: a screen of the app that was opened comes to the front
 * and a closed one leaves it, the services the app starts run, and the notifications it posts are
 * printed.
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
        SCREENS.push(Robolectric.buildActivity(cls, intent).setup());
        settle(app);
        print(SCREENS.peek().get());
        for (String id : System.getProperty("launch.clicks", "").split(",")) {
            if (id.isEmpty()) continue;
            Activity activity = SCREENS.peek().get();
            if (id.startsWith("+")) {
                System.out.println("--- " + id + " s");
                for (long s = Long.parseLong(id.substring(1)); s > 0 && !SCREENS.isEmpty(); s--) {
                    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                    settle(app);
                }
            } else if (id.equals("home") || id.equals("return")) {
                System.out.println("--- " + id);
                // Home sends the app to the background (the process lifecycle sees it after 700 ms);
                // return opens it again.
                if (id.equals("home")) SCREENS.peek().pause().stop();
                else SCREENS.peek().restart().resume();
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            } else {
                String[] idValue = id.split("=");
                int viewId = activity.getResources().getIdentifier(idValue[0], "id", app.getPackageName());
                if (viewId == 0) viewId = activity.getResources().getIdentifier(idValue[0], "id", "android");
                int wanted = viewId;
                View view = find(activity, v -> wanted != 0 ? v.getId() == wanted : v instanceof TextView && idValue[0].contentEquals(((TextView) v).getText()) && target(v) != null);
                View bar = find(activity.getWindow().getDecorView(), v -> v instanceof ActionMenuView);
                android.view.MenuItem item = bar == null || viewId == 0 ? null : ((ActionMenuView) bar).getMenu().findItem(viewId);
                if (view == null && item != null && item.isVisible()) {
                    // the user opens the overflow and taps the item: the menu calls the screen back
                    System.out.println("--- menu #" + id + (item.isEnabled() ? "" : ": it is disabled, the tap does nothing"));
                    ((ActionMenuView) bar).getMenu().performIdentifierAction(viewId, 0);
                } else if (view == null) {
                    System.out.println("--- no view #" + idValue[0] + " is shown");
                    continue;
                } else if (idValue.length > 1) {
                    System.out.println("--- #" + idValue[0] + " set to " + idValue[1]);
                    ((RatingBar) view).setRating(Float.parseFloat(idValue[1]));
                } else {
                    System.out.println("--- click #" + id + tap(view));
                }
            }
            settle(app);
            if (SCREENS.isEmpty()) {
                System.out.println("--- the app's last screen closed");
                return;
            }
            print(SCREENS.peek().get());
        }
    }

    static final LinkedList<ActivityController<? extends Activity>> SCREENS = new LinkedList<>();
    static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();
    static int startId;

    /**
     * The view that a finger's tap on that view lands on: the view or the nearest clickable one
     * around it (a list's row for a list), or null where none takes it.
     */
    static View target(View view) {
        while (!view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            if (!(view.getParent() instanceof View)) return null;
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps a view as a finger does: a disabled view takes the tap and does nothing. */
    static String tap(View view) {
        View target = target(view);
        if (target == null) return ": nothing there takes a tap";
        String on = target == view ? "" : " (lands on " + target.getClass().getSimpleName() + name(target.getResources(), target.getId()) + ")";
        if (!target.isEnabled()) return on + ": it is disabled, the tap does nothing";
        if (target.isClickable()) {
            target.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        }
        return on;
    }

    /**
     * Plays Android's part after a step: a screen of the app that was opened comes to the front (the
     * one behind it pauses and stops), a closed screen goes and the one behind it resumes; each
     * service that the app starts is created once and gets every start, and it is destroyed when
     * the app or the service itself stops it.
     */
    static void settle(Application app) throws Exception {
        for (boolean busy = true; busy; ) {
            ShadowLooper.idleMainLooper();
            busy = false;
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                SCREENS.peek().pause();
                SCREENS.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
                SCREENS.get(1).stop();
                busy = true;
            }
            for (ActivityController<? extends Activity> screen : new LinkedList<>(SCREENS)) {
                if (!screen.get().isFinishing()) continue;
                boolean front = screen == SCREENS.peek();
                SCREENS.remove(screen);
                if (front) {
                    screen.pause();
                    if (!SCREENS.isEmpty()) SCREENS.peek().restart().resume();
                    screen.stop();
                }
                screen.destroy();
                busy = true;
            }
            Intent start = shadowOf(app).getNextStartedService();
            if (start != null && start.getComponent() != null) {
                String name = start.getComponent().getClassName();
                if (!SERVICES.containsKey(name)) {
                    SERVICES.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), start).create());
                }
                SERVICES.get(name).withIntent(start).startCommand(0, ++startId);
            }
            Intent stop = shadowOf(app).getNextStoppedService();
            ServiceController<? extends Service> stopped = stop == null || stop.getComponent() == null ? null : SERVICES.remove(stop.getComponent().getClassName());
            if (stopped != null) stopped.destroy();
            busy |= start != null || stop != null;
            for (String name : SERVICES.keySet().toArray(new String[0])) {
                if (shadowOf(SERVICES.get(name).get()).isStoppedBySelf()) {
                    SERVICES.remove(name).destroy();
                    busy = true;
                }
            }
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
        // WorkManager's initializer (one of startup's) likewise finds no instance from before.
        for (String instance : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            Field field = WorkManagerImpl.class.getDeclaredField(instance);
            field.setAccessible(true);
            field.set(null, null);
        }
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
    }

    /** The first view that matches in the topmost dialog shown that has one, else in the screen. */
    static View find(Activity activity, Predicate<View> match) {
        View view = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), match) != null) {
                view = find(dialog.getWindow().getDecorView(), match);
            }
        }
        return view != null ? view : find(activity.getWindow().getDecorView(), match);
    }

    static View find(View view, Predicate<View> match) {
        if (!view.isShown()) return null;
        if (match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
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
        Object request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != asked) {
            asked = request;
            System.out.println("--- permission asked: " + String.join(", ", ((ShadowActivity.PermissionsRequest) request).requestedPermissions));
        }
        if (ShadowToast.getLatestToast() != toast && (toast = ShadowToast.getLatestToast()) != null) {
            System.out.println("--- toast: " + ShadowToast.getTextOfLatestToast());
        }
        Map<Integer, String> shown = new LinkedHashMap<>();
        for (StatusBarNotification posted : ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            Notification n = posted.getNotification();
            StringBuilder text = new StringBuilder("\"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\", \"" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
            for (int i = 0; n.actions != null && i < n.actions.length; i++) text.append(i == 0 ? ", actions: " : ", ").append(n.actions[i].title);
            shown.put(posted.getId(), text.toString());
            if (!text.toString().equals(notified.get(posted.getId()))) System.out.println("--- notification " + posted.getId() + ": " + text);
        }
        for (Integer id : notified.keySet()) if (!shown.containsKey(id)) System.out.println("--- notification " + id + " removed");
        notified = shown;
    }

    static Object asked, toast;
    static Map<Integer, String> notified = new LinkedHashMap<>();

    static void print(View view, String indent, Activity activity) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName()).append(name(view.getResources(), view.getId()));
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.isClickable()) line.append(" [clickable]");
        if (!view.isEnabled()) line.append(" [disabled]");
        if (view instanceof android.widget.Checkable && ((android.widget.Checkable) view).isChecked()) line.append(" [checked]");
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
        // the items in the overflow of the options menu, which a tap on its button shows
        for (MenuItemImpl item : view instanceof ActionMenuView ? ((MenuBuilder) ((ActionMenuView) view).getMenu()).getNonActionItems() : new LinkedList<MenuItemImpl>()) {
            System.out.println(indent + "  (menu)" + name(activity.getResources(), item.getItemId()) + " \"" + item.getTitle() + "\"" + (item.isEnabled() ? "" : " [disabled]"));
        }
    }

    /** " #" and the name of that id, or nothing for an id of no resource. */
    static String name(android.content.res.Resources resources, int id) {
        try {
            return id <= 0 ? "" : " #" + resources.getResourceEntryName(id);
        } catch (Exception e) {
            return "";
        }
    }

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }
}
