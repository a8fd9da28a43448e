/*
 * Installs two sample apps in the shadow package manager and asks it for the app's own launch
 * intent. It builds that activity by reflection and drains the main looper. It then walks the
 * decor view tree printing visible non-empty text, does the same for a dialog if one is showing,
 * and draws the decor into an ARGB bitmap saved as PNG.
 */
package de.calrezo.activitylauncher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a launcher would (mvn -q test -Dtest=Start): the MAIN/LAUNCHER activity of the
 * manifest, on a device that also has two other apps. Prints what the screen shows and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        // Clock gets two activities and Notes one. The label is set through nonLocalizedLabel so
        // that the screen can show a name.
        install("com.example.clock", "Clock", "com.example.clock.AlarmActivity", "com.example.clock.TimerActivity");
        install("org.example.notes", "Notes", "org.example.notes.EditorActivity");
        // The launcher entry is resolved from the manifest rather than named, so the test follows
        // whichever activity is declared as launcher. asSubclass throws if that class is not an
        // Activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Drains queued work, such as list filling or a dialog, before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + launch.getComponent().flattenToShortString() + " ==");
        print(activity.getWindow().getDecorView());
        // This is null when no dialog has been created, hence the null check before isShowing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog ==");
            print(dialog.getWindow().getDecorView());
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size. A full-screen decor under these qualifiers
        // is 720x1280 px, which is 360x640 dp at xhdpi's 2x density. Real pixels are drawn only
        // because of NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory and fails if a target directory is missing
        // there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    /**
     * Every activity is exported and shares the one ApplicationInfo, so all of them are launchable
     * and show the package label.
     */
    private static void install(String packageName, String label, String... activities) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.activities = new ActivityInfo[activities.length];
        for (int i = 0; i < activities.length; i++) {
            info.activities[i] = new ActivityInfo();
            info.activities[i].packageName = packageName;
            info.activities[i].name = activities[i];
            info.activities[i].exported = true;
            info.activities[i].applicationInfo = info.applicationInfo;
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void print(View view) {
        // A hidden or gone view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Output is depth-first, so text appears in view-tree order.
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
