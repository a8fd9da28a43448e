package de.calrezo.activitylauncher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import services.SigningService;

@RunWith(RobolectricTestRunner.class)
public class ShortcutActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File log = new File(System.getenv("SU_LOG") != null ? System.getenv("SU_LOG") : "/tmp/su.log");

    private Intent run(String action, String cls, String sign) {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.foo";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = "com.foo";
        p.activities = new ActivityInfo[]{activity("com.foo.Main", true), activity("com.foo.Hidden", false)};
        p.activities[0].applicationInfo = p.activities[1].applicationInfo = p.applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(p);
        Intent target = new Intent().setClassName("com.foo", cls);
        if (sign == null) sign = new SigningService(app).sign(target);
        Intent shortcut = new Intent(app, ShortcutActivity.class).setAction(action)
                .putExtra("extra_intent", target.toUri(0)).putExtra("sign", sign);
        assertTrue(Robolectric.buildActivity(ShortcutActivity.class, shortcut).setup().get().isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    private static ActivityInfo activity(String name, boolean exported) {
        ActivityInfo a = new ActivityInfo();
        a.packageName = "com.foo";
        a.name = name;
        a.exported = exported;
        return a;
    }

    @Test
    public void shortcutLaunchesItsActivity() {
        assertEquals("com.foo/.Main", run(Intent.ACTION_VIEW, "com.foo.Main", "").getComponent().flattenToShortString());
    }

    @Test
    public void rootShortcutNeedsSignAndRunsSuWhileNormalOneRefusesUnexported() throws Exception {
        String root = "activitylauncher.intent.action.LAUNCH_ROOT_SHORTCUT";
        log.delete();
        assertNull(run(Intent.ACTION_VIEW, "com.foo.Hidden", ""));
        assertNull(run(root, "com.foo.Hidden", "wrong"));
        assertFalse(log.exists());
        assertNull(run(root, "com.foo.Hidden", null));
        assertEquals("-c am start -n 'com.foo/com.foo.Hidden'", Files.readString(log.toPath()).trim());
    }
}
