/*
 * Calls AppLaunchWorker.doWork directly with input data built from key/value pairs. A named
 * component is started with a new-task intent, or through su when allowRoot is set. The worker
 * fails without a class name or an installed package. The update_elapsed_time action stores the
 * elapsed clock only when the stored value is -1 or behind it.
 */
package de.calrezo.activitylauncher.workers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.os.SystemClock;
import androidx.work.Data;
import androidx.work.ListenableWorker.Result;
import androidx.work.WorkerParameters;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchWorkerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();

    private Result run(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // The arguments alternate key and value; an odd count throws on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        // Only the id and the input data are real; every other parameter is null or zero.
        return new AppLaunchWorker(app, new WorkerParameters(UUID.randomUUID(), new Data(m), List.of(),
                null, 0, 0, null, null, null, null, null)).doWork();
    }

    @Test
    public void launchesComponentNormallyOrAsRoot() throws Exception {
        assertEquals(Result.success(), run("packageName", pkg, "className", "x.Main", "type", 1));
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(pkg, "x.Main"), i.getComponent());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, i.getFlags());
        // nanoTime makes the class unique, so the log match below cannot come from an earlier run.
        // The apostrophe tests shell quoting: inside single quotes ' becomes '\'', so x.R12's is
        // written as 'pkg/x.R12'\''s'.
        String cls = "x.R" + System.nanoTime() + "'s";
        assertEquals(Result.success(), run("packageName", pkg, "className", cls, "allowRoot", true));
        assertNull(shadowOf(app).getNextStartedActivity());
        String env = System.getenv("SU_LOG");
        File log = new File(env != null ? env : "/tmp/su.log");
        String cmd = "-c am start -n '" + pkg + "/" + cls.replace("'", "'\\''") + "'";
        // contains rather than equals, because the log is not cleared before this run.
        assertTrue(Files.readString(log.toPath()).contains(cmd));
    }

    @Test
    public void failsWithoutNamesOrInstalledPackage() {
        // A class name is required even for the app's own package.
        assertEquals(Result.failure(), run("packageName", pkg));
        assertEquals(Result.failure(), run("packageName", "com.missing", "className", "x.Main"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updatesElapsedTimeOnlyWhenUnsetOrForward() {
        SystemClock.setCurrentTimeMillis(50000);
        SharedPreferences sp = app.getSharedPreferences("portal_launcher_prefs", 0);
        // Each row is {stored, expected}. With now at 50000, -1 and 49999 are replaced by 50000,
        // while 60000 is ahead and stays.
        for (long[] c : new long[][]{{-1, 50000}, {49999, 50000}, {60000, 60000}}) {
            sp.edit().putLong("last_elapsed_time", c[0]).commit();
            assertEquals(Result.success(), run("action", "update_elapsed_time"));
            assertEquals(c[1], sp.getLong("last_elapsed_time", 0));
        }
    }
}
