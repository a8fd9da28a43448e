/*
 * Installs a package with an exported Main activity and an unexported Hidden one. It then fires
 * ShortcutActivity with the target intent as a URI extra and a signature. A view shortcut starts
 * an exported activity and refuses an unexported one. The root action with a matching signature
 * runs su instead of starting anything, and the test reads su's arguments from a log file.
 */
package de.calrezo.activitylauncher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.*;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import services.SigningService;

@RunWith(RobolectricTestRunner.class)
public class ShortcutActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs a shortcut to com.foo/cls (Main exported, Hidden not); a null sign is the valid one. */
    private Intent run(String action, String cls, String sign) {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.foo";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = "com.foo";
        p.activities = new ActivityInfo[]{new ActivityInfo(), new ActivityInfo()};
        for (int i = 0; i < 2; i++) {
            p.activities[i].packageName = "com.foo";
            p.activities[i].name = i == 0 ? "com.foo.Main" : "com.foo.Hidden";
            p.activities[i].exported = i == 0;
            p.activities[i].applicationInfo = p.applicationInfo;
        }
        shadowOf(app.getPackageManager()).installPackage(p);
        Intent target = new Intent().setClassName("com.foo", cls);
        Intent shortcut = new Intent(app, ShortcutActivity.class).setAction(action).putExtra("extra_intent", target.toUri(0))
                .putExtra("sign", sign != null ? sign : new SigningService(app).sign(target));
        // The activity finishes whether it launched, refused or ran su.
        assertTrue(Robolectric.buildActivity(ShortcutActivity.class, shortcut).setup().get().isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void shortcutLaunchesItsActivity() {
        // An empty signature still launches for the view action.
        assertEquals("com.foo/.Main", run(Intent.ACTION_VIEW, "com.foo.Main", "").getComponent().flattenToShortString());
    }

    @Test
    public void rootShortcutNeedsSignAndRunsSuWhileNormalOneRefusesUnexported() throws Exception {
        String root = "activitylauncher.intent.action.LAUNCH_ROOT_SHORTCUT";
        // The su stub writes its arguments to SU_LOG, or to /tmp/su.log when that is unset. The
        // file is deleted first, so its later existence shows that su ran.
        File log = new File(System.getenv("SU_LOG") != null ? System.getenv("SU_LOG") : "/tmp/su.log");
        log.delete();
        assertNull(run(Intent.ACTION_VIEW, "com.foo.Hidden", ""));
        assertNull(run(root, "com.foo.Hidden", "wrong"));
        // Neither refused attempt ran su.
        assertFalse(log.exists());
        assertNull(run(root, "com.foo.Hidden", null));
        // The root path starts nothing through the context, so the run returns null and only the
        // su log shows the launch.
        assertEquals("-c am start -n 'com.foo/com.foo.Hidden'", Files.readString(log.toPath()).trim());
    }
}
