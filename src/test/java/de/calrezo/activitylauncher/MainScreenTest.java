/*
 * Drives the main screen under Robolectric. Before each test a fake package with one activity is
 * installed. Activities are started and the main looper drained so that queued UI work has run
 * before checks. Helpers read the package list and walk from that list to a package's activity
 * list and then to the details form. The tests cover search filtering, the stored locale,
 * disclaimer acceptance, up navigation, the default-launcher and startup-item menu actions,
 * view-intent handling, and that every screen gets its service fields filled.
 */
package de.calrezo.activitylauncher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import app.iconpicker.IconPickerDialogFragment;
import de.calrezo.activitylauncher.ui.ActivityDetailsFragment;
import de.calrezo.activitylauncher.ui.PackageListFragment;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import services.PortalSettingsService;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * installClock installs this single activity, so details() can rely on PKG being the first
     * search match and CLS being the first entry of its activity list.
     */
    static final String PKG = "com.example.clock", CLS = PKG + ".AlarmActivity";
    /**
     * The tests write and read keys such as "locale", "disclaimer_accepted" and
     * "default_launcher_package" in this store.
     */
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void installClock() {
        // The package gets exactly one activity, so the package list and the activity list each
        // have one known entry for it.
        PackageInfo p = new PackageInfo();
        p.packageName = PKG;
        ActivityInfo a = new ActivityInfo();
        a.packageName = PKG;
        a.name = CLS;
        p.activities = new ActivityInfo[] {a};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    static void idle() {
        // Runs every task queued on the main looper, so work started by a click or a query change
        // has finished before the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup() takes the activity through create, start and resume. The idle that follows lets
        // its first queued work run.
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    static PortalMainActivity start(Intent i) {
        return start(PortalMainActivity.class, i);
    }

    static Fragment shown(PortalMainActivity m) {
        // The nav host is found by its id, and its child manager's primary navigation fragment is
        // the screen currently shown.
        return m.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static int destination(PortalMainActivity m) {
        return NavHostFragment.findNavController(shown(m)).getCurrentDestination().getId();
    }

    static String packages(PortalMainActivity m) {
        RecyclerView rv = m.findViewById(R.id.packageList);
        String s = "";
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Only rows that the RecyclerView currently holds as child views are read. Each name
            // is followed by a space, so contains(PKG + " ") cannot match a longer name that
            // starts with PKG.
            s += ((TextView) rv.getChildAt(i).findViewById(R.id.packageName)).getText() + " ";
        }
        return s;
    }

    static View details(PortalMainActivity m) {
        // Filters to PKG, opens the first row's activity list, then clicks its first item to open
        // the details. Each idle completes one navigation before the next call to shown(m).
        m.searchView.setQuery(PKG, false);
        idle();
        ((RecyclerView) m.findViewById(R.id.packageList)).getChildAt(0).performClick();
        idle();
        ((ListView) shown(m).getView()).performItemClick(null, 0, 0);
        idle();
        return shown(m).getView();
    }

    @Test
    public void packageListFiltersAppliesLocaleAndAsksDisclaimerUntilAccepted() {
        // The locale is stored before the activity starts, and the assertion then reads it
        // straight from the new activity's configuration.
        prefs.edit().putString("locale", "de").apply();
        PortalMainActivity m = start(new Intent());
        assertEquals("de", m.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(packages(m).contains(PKG + " "));
        assertTrue(packages(m).contains(m.getPackageName() + " "));
        // The upper-case query still leaves only the lower-case package, so the filter ignores
        // case.
        m.searchView.setQuery("CLOCK", false);
        idle();
        assertEquals(PKG + " ", packages(m));

        // On a first start, with disclaimer_accepted unset, the disclaimer dialog is showing.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(prefs.getBoolean("disclaimer_accepted", false));
        // Once the flag is stored, a new start adds no disclaimer fragment.
        assertNull(start(new Intent()).getSupportFragmentManager().findFragmentByTag("DisclaimerDialogFragment"));
    }

    @Test
    public void packageLeadsToActivitiesToDetailsAndUpGoesBack() {
        PortalMainActivity m = start(new Intent());
        View v = details(m);
        assertEquals(R.id.activityDetailsFragment, destination(m));
        assertEquals(PKG, ((EditText) v.findViewById(R.id.tiPackage)).getText().toString());
        assertEquals(CLS, ((EditText) v.findViewById(R.id.tiClass)).getText().toString());
        // Each home click goes up one level: details to activity list, then activity list to apps
        // list.
        shadowOf(m).clickMenuItem(android.R.id.home);
        idle();
        assertEquals(R.id.activityListFragment, destination(m));
        shadowOf(m).clickMenuItem(android.R.id.home);
        idle();
        assertEquals(R.id.appsFragment, destination(m));
    }

    @Test
    public void setDefaultLauncherOnlyFromFilledDetails() {
        PortalMainActivity m = start(new Intent());
        // Before any details are shown, the action only toasts.
        shadowOf(m).clickMenuItem(R.id.action_set_default_launcher);
        assertEquals(m.getString(R.string.only_available_in_apps_list), ShadowToast.getTextOfLatestToast());
        EditText cls = details(m).findViewById(R.id.tiClass);
        // With an empty class field the action stores nothing and starts nothing.
        cls.setText("");
        shadowOf(m).clickMenuItem(R.id.action_set_default_launcher);
        assertFalse(prefs.contains("default_launcher_package"));
        assertNull(shadowOf(m).getNextStartedActivity());

        cls.setText(CLS);
        shadowOf(m).clickMenuItem(R.id.action_set_default_launcher);
        assertEquals(PKG, prefs.getString("default_launcher_package", null));
        assertEquals(CLS, prefs.getString("default_launcher_class", null));
        assertEquals(PortalSettingsActivity.class.getName(),
                shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addAsStartupItemAppendsAndOpensEditorOnIt() {
        PortalSettingsService s = new PortalSettingsService(RuntimeEnvironment.getApplication());
        // One item already exists, so the new item must be appended at index 1.
        s.saveStartupItems(new ArrayList<>(List.of(Map.of("package", "a"))));
        PortalMainActivity m = start(new Intent());
        details(m);
        shadowOf(m).clickMenuItem(R.id.action_add_as_startup);
        // The appended item takes package and class from the details form, with type 0 and delay
        // 0.
        assertEquals(List.of(Map.of("package", "a"), Map.of("package", PKG, "class", CLS, "type", 0, "delay", 0)),
                s.loadStartupItems());
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(StartupItemEditActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("startup_item_index", -1));
    }

    @Test
    public void viewIntentOpensPackageActivitiesAndFailureToasts() {
        // A "package:" view URI opens that package's activity list and passes the name as the
        // "packageName" argument.
        PortalMainActivity m = start(new Intent(Intent.ACTION_VIEW, Uri.parse("package:" + PKG)));
        assertEquals(R.id.activityListFragment, destination(m));
        assertEquals(PKG, shown(m).requireArguments().getString("packageName"));
        // Outside the nav host the navigation fails.
        m.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PackageListFragment()).commitNow();
        // The failure shows up as this toast rather than as an exception.
        assertEquals(m.getString(R.string.error_open_package), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyScreenStartsWithItsServices() {
        // Checks that the injected fields of every screen are non-null. The icon picker is opened
        // through the details icon so its factory can be checked. The settings-style activities
        // only expose an injected flag.
        PortalMainActivity m = start(new Intent());
        assertNotNull(m.getSettingsService());
        assertNotNull(m.getPortalSettingsService());
        PackageListFragment l = (PackageListFragment) shown(m);
        assertNotNull(l.viewIntentParserService);
        details(m);
        ActivityDetailsFragment d = (ActivityDetailsFragment) shown(m);
        assertNotNull(d.iconPickerSource);
        assertNotNull(d.portalSettingsService);
        d.icon.performClick();
        idle();
        assertNotNull(((IconPickerDialogFragment) d.getChildFragmentManager()
                .findFragmentByTag("IconPickerDialogFragment")).iconListProviderFactory);

        PortalHomeActivity h = start(PortalHomeActivity.class, new Intent());
        assertNotNull(h.portalSettingsService);
        assertNotNull(h.portalActivityLauncherService);
        assertNotNull(h.settingsService);
        ShortcutActivity s = start(ShortcutActivity.class, new Intent());
        assertNotNull(s.launcherService);
        assertNotNull(s.signingService);
        assertTrue(start(SettingsActivity.class, new Intent()).injected);
        assertTrue(start(PortalSettingsActivity.class, new Intent()).injected);
        assertTrue(start(StartupItemEditActivity.class, new Intent()).injected);
    }
}
