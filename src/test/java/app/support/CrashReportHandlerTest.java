/*
 * Checks that the app's uncaught-exception handler stores the crash time under last_crash_time in
 * the rate_prompt_prefs preferences, then passes the crash to the handler that was in place before
 * it.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashReportHandlerTest {
    static final List<Throwable> handedOn = new ArrayList<>();

    /** The handler in place before the app starts. */
    @BeforeClass
    public static void previousHandler() {
        // Installed in BeforeClass, before Robolectric creates the test's Application, so the app
        // finds this lambda as the handler to pass crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
    }

    @Test
    public void crashTimeIsStoredAndTheCrashHandedOn() {
        RuntimeException crash = new RuntimeException("crash");
        long before = System.currentTimeMillis();
        // Calls the current default handler, which is the app's, directly, without a real thread
        // dying.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        long crashTime = RuntimeEnvironment.getApplication().getSharedPreferences("rate_prompt_prefs", Context.MODE_PRIVATE)
                .getLong("last_crash_time", 0L);
        assertTrue(crashTime >= before && crashTime <= System.currentTimeMillis());
        assertEquals(1, handedOn.size());
        assertSame(crash, handedOn.get(0));
    }
}
