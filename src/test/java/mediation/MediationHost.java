package mediation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/**
 * Plays Google Mobile Ads' part for the mediation SDK's custom-event adapters, and no more: creates
 * the adapter that -Dmediation.adapter names by its class name, initializes it, loads the format
 * that -Dmediation.format names (banner, interstitial, native, rewarded, rewarded_interstitial,
 * app_open) with the server parameter JSON of -Dmediation.parameter, and prints what comes back; a
 * full-screen ad is then shown and closed, with its callbacks printed. The SDK's servers are the
 * stand-in server, serving the config files of -Dstubs.server.configDir (default: the test
 * resources' mediation folder); at the end WorkManager runs the SDK's event upload worker and the
 * batches the server received are printed.
 * Run: mvn -q test -Dtest=MediationHost (Surefire does not run it with the tests).
 */
@RunWith(RobolectricTestRunner.class)
public class MediationHost {

    /** What one load gave: the ad or the error, and every callback the host heard, in order. */
    public static final class Load {
        public Object ad;
        public AdError error;
        public final List<String> events = Collections.synchronizedList(new ArrayList<>());
    }

    @Test
    public void host() throws Exception {
        start();
        Load load = load(System.getProperty("mediation.adapter", "com.dorvador.sdk.mediation.customevent.DorvaDorMediationCustomEvent"),
                System.getProperty("mediation.format", "banner"),
                System.getProperty("mediation.parameter", "{\"placement_id\":\"banner_main\"}"));
        if (load.ad instanceof MediationBannerAd) {
            View view = ((MediationBannerAd) load.ad).getView();
            System.out.println("banner view: " + view.getClass().getSimpleName() + text(view));
        } else if (load.ad instanceof UnifiedNativeAdMapper) {
            System.out.println("native headline: " + ((UnifiedNativeAdMapper) load.ad).getHeadline());
        } else if (load.ad != null) {
            show(load);
        }
        System.out.println("batches received by the analytics server: " + uploadEvents().size());
        StandInServer.stop();
    }

    private static final java.util.Set<String> INITIALIZED = new java.util.HashSet<>();

    /** Starts the stand-in server and WorkManager (its test driver plays the passing of time). */
    public static void start() throws Exception {
        INITIALIZED.clear();
        if (System.getProperty("stubs.server.configDir") == null) {
            System.setProperty("stubs.server.configDir", new java.io.File(MediationHost.class.getResource("/mediation").toURI()).getPath());
        }
        StandInServer.start();
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
    }

    /** Initializes each adapter class once, at its first use, as Google Mobile Ads does at its start. */
    public static void initialize(String... adapterClasses) throws Exception {
        for (String adapterClass : adapterClasses) {
            if (INITIALIZED.add(adapterClass)) initialize((Adapter) Class.forName(adapterClass).getDeclaredConstructor().newInstance());
        }
    }

    private static void initialize(Adapter adapter) throws Exception {
        Bundle bundle = new Bundle();
        boolean[] ready = {false};
        adapter.initialize(RuntimeEnvironment.getApplication(), () -> {
            System.out.println("initialized " + adapter.getClass().getSimpleName());
            ready[0] = true;
        }, Collections.singletonList(new MediationConfiguration(bundle)));
        await(() -> ready[0]);
    }

    /** Creates the adapter and loads one ad of the format with the server parameter JSON. */
    public static Load load(String adapterClass, String format, String parameter) throws Exception {
        initialize(adapterClass);
        Application app = RuntimeEnvironment.getApplication();
        Load load = new Load();
        Adapter adapter = (Adapter) Class.forName(adapterClass).getDeclaredConstructor().newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("parameter", parameter);
        Object events = Proxy.newProxyInstance(MediationHost.class.getClassLoader(), new Class<?>[] {
                com.google.android.gms.ads.mediation.MediationBannerAdCallback.class,
                com.google.android.gms.ads.mediation.MediationInterstitialAdCallback.class,
                com.google.android.gms.ads.mediation.MediationNativeAdCallback.class,
                com.google.android.gms.ads.mediation.MediationRewardedAdCallback.class,
                com.google.android.gms.ads.mediation.MediationAppOpenAdCallback.class}, (proxy, method, args) -> {
            String event = method.getName() + (args == null ? "" : java.util.Arrays.toString(args));
            System.out.println("callback: " + event);
            load.events.add(event);
            return method.getName().equals("toString") ? "callback" : null;
        });
        MediationAdLoadCallback<Object, Object> callback = new MediationAdLoadCallback<Object, Object>() {
            @Override
            public Object onSuccess(Object ad) {
                System.out.println("onSuccess: " + ad.getClass().getName() + network(ad));
                load.ad = ad;
                return events;
            }

            @Override
            public void onFailure(AdError error) {
                System.out.println("onFailure: code " + error.getCode() + ", " + error.getMessage());
                load.error = error;
            }
        };
        switch (format) {
            case "banner": adapter.loadBannerAd(new MediationBannerAdConfiguration(app, bundle), cast(callback)); break;
            case "interstitial": adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(app, bundle), cast(callback)); break;
            case "native": adapter.loadNativeAd(new MediationNativeAdConfiguration(app, bundle), cast(callback)); break;
            case "rewarded": adapter.loadRewardedAd(new MediationRewardedAdConfiguration(app, bundle), cast(callback)); break;
            case "rewarded_interstitial": adapter.loadRewardedInterstitialAd(new MediationRewardedAdConfiguration(app, bundle), cast(callback)); break;
            case "app_open": adapter.loadAppOpenAd(new MediationAppOpenAdConfiguration(app, bundle), cast(callback)); break;
            default: throw new IllegalArgumentException("no such format: " + format);
        }
        await(() -> load.ad != null || load.error != null);
        return load;
    }

    /** Shows a loaded full-screen ad over an activity, then taps its Close button. */
    public static void show(Load load) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        load.ad.getClass().getMethod("showAd", Context.class).invoke(load.ad, activity);
        ShadowLooper.idleMainLooper();
        View close = activity.getWindow().getDecorView().findViewById(android.R.id.closeButton);
        System.out.println("shown: " + (close != null));
        if (close != null) close.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets WorkManager run the SDK's periodic event upload now; the server's received batches. */
    public static List<String> uploadEvents() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("event_logger_worker").get();
        if (!work.isEmpty()) {
            TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
            driver.setAllConstraintsMet(work.get(0).getId());
            driver.setInitialDelayMet(work.get(0).getId());
            driver.setPeriodDelayMet(work.get(0).getId());
            await(() -> !StandInServer.received().isEmpty());
        }
        return StandInServer.received();
    }

    /** Runs the main looper until the condition holds (the SDK's work runs on other threads too). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object callback) {
        return (T) callback;
    }

    /** The network of the SDK's ad that a renderer hands on, where one of its getters gives it. */
    private static String network(Object renderer) {
        for (java.lang.reflect.Method getter : renderer.getClass().getMethods()) {
            if (getter.getParameterCount() != 0 || !ads.mediation2.AdHost.class.isAssignableFrom(getter.getReturnType())) continue;
            try {
                Object ad = getter.invoke(renderer);
                if (ad != null) return " (" + ad.getClass().getSimpleName() + ", " + ((ads.mediation2.AdHost) ad).getSdk() + ")";
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return "";
    }

    private static String text(View view) {
        if (view instanceof TextView) return " \"" + ((TextView) view).getText() + "\"";
        if (view instanceof android.view.ViewGroup && ((android.view.ViewGroup) view).getChildCount() > 0) {
            return text(((android.view.ViewGroup) view).getChildAt(0));
        }
        return "";
    }
}
