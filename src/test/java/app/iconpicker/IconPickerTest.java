/*
 * Robolectric tests of the icon picker, run against three fake packages that each have one
 * activity with the star_on icon. One test opens the picker from the activity details screen,
 * checks the progress bar and grid around the paused background load, picks an icon, then opens a
 * second dialog and cancels it. The other test builds an adapter directly, removes one package,
 * runs the load and checks the merged icon names.
 */
package app.iconpicker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.*;
import android.os.*;
import android.view.View;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;
import de.calrezo.activitylauncher.*;
import de.calrezo.activitylauncher.ui.ActivityDetailsFragment;
import icons.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import services.IconPickerSource;

@RunWith(RobolectricTestRunner.class)
public class IconPickerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installThreePackages() {
        for (String pkg : new String[]{"com.a", "com.b", "com.c"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = pkg;
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = pkg;
            ActivityInfo a = new ActivityInfo();
            a.packageName = pkg;
            a.name = pkg + ".Main";
            // Every activity gets the same icon, so their entries share one resource name.
            a.icon = android.R.drawable.star_on;
            a.applicationInfo = p.applicationInfo;
            p.activities = new ActivityInfo[]{a};
            shadowOf(app.getPackageManager()).installPackage(p);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static IconPickerDialogFragment openPicker(ActivityDetailsFragment details) {
        details.icon.performClick();
        idle();
        return (IconPickerDialogFragment) details.getChildFragmentManager().findFragmentByTag("IconPickerDialogFragment");
    }

    @Test
    public void pickedIconReachesDetailsScreenAndCancelCloses() {
        // Holds background work until runAll, so the loading state can be checked first.
        PausedExecutorService bg = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(bg);
        PortalMainActivity activity = Robolectric.buildActivity(PortalMainActivity.class).setup().get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Bundle args = new Bundle();
        args.putString("packageName", "com.a");
        args.putString("className", "com.a.Main");
        host.getNavController().navigate(R.id.activityDetailsFragment, args);
        idle();
        ActivityDetailsFragment details = (ActivityDetailsFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();

        IconPickerDialogFragment picker = openPicker(details);
        assertTrue(picker.getDialog().isShowing());
        // Still loading, because the paused executor has not run the load yet.
        assertEquals(View.VISIBLE, picker.binding.progressBar.getVisibility());
        bg.runAll();
        idle();
        GridView grid = picker.binding.gridView;
        assertEquals(View.GONE, picker.binding.progressBar.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(5, grid.getCount());

        // Picks position 1 and checks that this exact drawable reaches the details icon and that
        // the dialog is closed.
        grid.performItemClick(null, 1, 0);
        idle();
        assertSame(((IconEntry) grid.getItemAtPosition(1)).drawable, details.icon.getDrawable());
        assertNull(picker.getDialog());

        // A second picker is opened so that cancel is tested on its own.
        AlertDialog dialog = (AlertDialog) openPicker(details).getDialog();
        Button cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sameNamedIconsMergeAndRemovedPackageIsSkipped() {
        IconAdapter adapter = new IconAdapter(new IconLoaderService(new IconPickerSource(app)));
        // Four requests: the three packages installed here plus one more the package manager
        // already lists.
        assertEquals(4, adapter.iconLoaderService.requestSource.requests.size());
        // Removed after the requests were made, so the load meets a package that is no longer
        // there.
        shadowOf(app.getPackageManager()).removePackage("com.b");
        // Runs the load directly on the test thread rather than through an executor.
        new IconLoadTask(app, adapter, null).doInBackground(new Void[0]);
        List<String> names = new ArrayList<>();
        for (Object e : adapter.icons) {
            // The names are collected in adapter order.
            names.add(((IconEntry) e).name);
        }
        // the app's icons are all ic_launcher, the others' activity icons star_on
        assertEquals(Arrays.asList("com.a", "com.c", "ic_launcher", "star_on"), names);
    }
}
