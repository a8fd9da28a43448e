/*
 * Tests how the home activity starts. The clock is fixed at 100000 ms and WorkManager runs
 * synchronously. With no stored elapsed time, type 0 items with no delay start at once, delayed or
 * network items become "app-launch" work, and an "update-time" job is queued. Within the same boot
 * the activity hands off to the stored default launcher or falls back to the main activity. The
 * last test traces the launch history behind emergency mode.
 */
package de.calrezo.activitylauncher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.os.SystemClock;
import androidx.preference.PreferenceManager;
import androidx.work.*;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import java.lang.reflect.Field;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import services.PortalSettingsService;

@RunWith(RobolectricTestRunner.class)
public class PortalHomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences home = app.getSharedPreferences("portal_launcher_prefs", 0);
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final String main = PortalMainActivity.class.getName();

    @Before
    public void initWorkManager() throws Exception {
        // Clears WorkManagerImpl's static instances by reflection, since WorkManager.initialize
        // refuses to run twice in one process.
        for (String f : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
            Field x = WorkManagerImpl.class.getDeclaredField(f);
            x.setAccessible(true);
            x.set(null, null); // a fresh WorkManager on this test's application
        }
        // The synchronous executor runs queue work inline, so getWorkInfosByTag sees enqueued
        // requests as soon as launch() returns.
        WorkManager.initialize(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        SystemClock.setCurrentTimeMillis(100000);
    }

    private PortalHomeActivity launch() {
        return Robolectric.buildActivity(PortalHomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private List<WorkInfo> work(String tag) throws Exception {
        return WorkManager.getInstance(app).getWorkInfosByTag(tag).get();
    }

    private static Map<String, Object> item(String pkg, int type, int delay) {
        // From the first test: type 1 requires a connected network and type 0 none, and a delay in
        // seconds becomes milliseconds.
        return Map.of("package", pkg, "class", pkg + ".Main", "type", type, "delay", delay);
    }

    @Test
    public void firstStartAfterBootRunsStartupItems() throws Exception {
        new PortalSettingsService(app).saveStartupItems(List.of(item("com.a", 0, 0), item("com.b", 0, 5), item("com.c", 1, 30)));
        launch();
        assertEquals(new ComponentName("com.a", "com.a.Main"), next().getComponent());
        assertNull(next()); // the direct launch replaces the default launcher
        Set<String> s = new HashSet<>();
        for (WorkInfo w : work("app-launch")) {
            // com.a, with type 0 and delay 0, was launched directly. The set therefore holds only
            // com.b (5 s) and com.c (30 s, type 1).
            s.add(w.getInitialDelayMillis() + " " + w.getConstraints().getRequiredNetworkType());
        }
        assertEquals(Set.of("5000 NOT_REQUIRED", "30000 CONNECTED"), s);
        assertEquals(60000, work("update-time").get(0).getInitialDelayMillis());
    }

    @Test
    public void sameBootHandsOffToDefaultLauncherUnlessEmergency() {
        ComponentName l = new ComponentName(app.getPackageName(), "x.Home");
        // A stored elapsed time equal to the current 100000 marks this launch as the same boot.
        home.edit().putLong("last_elapsed_time", 100000).commit();
        prefs.edit().putString("emergency_mode", "2").putString("default_launcher_package", l.getPackageName())
                .putString("default_launcher_class", l.getClassName()).commit();
        launch();
        Intent i = next();
        assertEquals(l, i.getComponent());
        assertEquals(0x30000000, i.getFlags());
        // An immediate second launch opens the main activity instead of the default launcher.
        launch();
        assertEquals(main, next().getComponent().getClassName());
        // With these settings the hand-off intent carries a different flag set.
        prefs.edit().putString("emergency_mode", "9").putString("launch_mode", "1").commit();
        launch();
        assertEquals(0x10008000, next().getFlags());
        // An uninstalled default launcher, and likewise a removed key, both fall back to the main
        // activity.
        prefs.edit().putString("default_launcher_package", "com.missing").commit();
        launch();
        assertEquals(main, next().getComponent().getClassName());
        prefs.edit().remove("default_launcher_package").commit();
        launch();
        assertEquals(main, next().getComponent().getClassName());
    }

    @Test
    public void emergencyWindowHistoryAndBootDetection() throws Exception {
        // larger than now: a reboot, with launches from before it still in the history
        home.edit().putLong("last_elapsed_time", 105000).putString("launch_history", "[104000,105000]").commit();
        PortalHomeActivity a = launch();
        // The stored time, larger than now, is reset to 100000, and a single update-time job is
        // queued.
        assertEquals(100000, home.getLong("last_elapsed_time", 0));
        assertEquals(1, work("update-time").size());
        SystemClock.setCurrentTimeMillis(110000);
        home.edit().putString("launch_history", "[x, 99999,100000]").commit();
        assertFalse(a.isEmergencyMode()); // 3 launches over 10001 ms
        // The check appends 110000 and drops the unparsable "x" and 99999, which is more than
        // 10000 ms older than now.
        assertEquals("[100000,110000]", home.getString("launch_history", null));
        // Calling again at 110000 gives three entries, 100000, 110000 and 110000, spanning exactly
        // 10000 ms. That counts as emergency, and the history is then removed.
        assertTrue(a.isEmergencyMode()); // 3 launches over 10000 ms
        assertNull(home.getString("launch_history", null));
    }
}
