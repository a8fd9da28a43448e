/*
 * Tests the startup-item editor and the two preference screens against a PortalSettingsService
 * seeded with two items before each test. The editor is opened with an index and package/class
 * extras. A valid index loads that stored item and saving overwrites it in place, -1 appends a new
 * item built from the extras, and an empty class blocks saving. The portal settings screen lists
 * the stored items and opens the editor on click. The general settings screen has locale and root
 * preferences.
 */
package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import de.calrezo.activitylauncher.PortalSettingsActivity;
import de.calrezo.activitylauncher.R;
import de.calrezo.activitylauncher.SettingsActivity;
import de.calrezo.activitylauncher.StartupItemEditActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import services.PortalSettingsService;

@RunWith(RobolectricTestRunner.class)
public class PortalScreensTest {
    /**
     * Reads back through the same storage whatever the activities saved.
     */
    private PortalSettingsService service;

    @Before
    public void storeTwoItems() {
        service = new PortalSettingsService(RuntimeEnvironment.getApplication());
        List<Map<String, Object>> items = new ArrayList<>();
        // Item 0 is type 0 with delay 0. Item 1 is type 1, shown as the network radio button, with
        // delay 30.
        items.add(item("com.a", "com.a.Main", 0, 0));
        items.add(item("com.b", "com.b.Main", 1, 30));
        service.saveStartupItems(items);
    }

    private static Map<String, Object> item(String pkg, String cls, int type, int delay) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("package", pkg);
        item.put("class", cls);
        // Values are boxed as Integer, and Map.equals compares them with Integer.equals, so a
        // loaded Long or Double would not match.
        item.put("type", type);
        item.put("delay", delay);
        return item;
    }

    private static Activity editor(int index, String pkg, String cls) {
        // "startup_item_index" -1 means a new item; otherwise the stored item at that index is
        // edited.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartupItemEditActivity.class)
                .putExtra("startup_item_index", index).putExtra("package_name", pkg).putExtra("class_name", cls);
        return Robolectric.buildActivity(StartupItemEditActivity.class, intent).setup().get();
    }

    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static PreferenceFragmentCompat fragment(FragmentActivity activity) {
        // Both settings activities host their preference fragment in R.id.fragment_container.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void editorLoadsItemAndSavesEditAtItsIndex() {
        // The "ignored" extras show that an existing index loads the stored values and not the
        // extras.
        Activity activity = editor(1, "ignored", "ignored");
        assertEquals("com.b", field(activity, R.id.startup_package).getText().toString());
        assertEquals("com.b.Main", field(activity, R.id.startup_class).getText().toString());
        assertTrue(((RadioButton) activity.findViewById(R.id.startup_type_network)).isChecked());
        assertEquals("30", field(activity, R.id.startup_delay).getText().toString());

        // Saving replaces item 1 in place: the list stays at two items and the activity finishes.
        field(activity, R.id.startup_delay).setText("45");
        activity.findViewById(R.id.startup_save).performClick();

        List<Map<String, Object>> items = service.loadStartupItems();
        assertEquals(2, items.size());
        assertEquals(item("com.b", "com.b.Main", 1, 45), items.get(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editorWithoutIndexAppendsItemFromExtras() {
        Activity activity = editor(-1, "com.c", "com.c.Main");
        ((RadioButton) activity.findViewById(R.id.startup_type_network)).setChecked(true);
        field(activity, R.id.startup_delay).setText("");
        activity.findViewById(R.id.startup_save).performClick();

        List<Map<String, Object>> items = service.loadStartupItems();
        assertEquals(3, items.size());
        assertEquals(item("com.c", "com.c.Main", 1, 0), items.get(2));
    }

    @Test
    public void emptyClassSavesNothing() {
        // An empty class sets an error on the field, keeps the activity open and stores nothing.
        Activity activity = editor(-1, "com.c", "");
        activity.findViewById(R.id.startup_save).performClick();

        assertEquals(2, service.loadStartupItems().size());
        assertNotNull(field(activity, R.id.startup_class).getError());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void portalSettingsListsItemsAndOpensEditor() {
        PortalSettingsActivity activity = Robolectric.buildActivity(PortalSettingsActivity.class).setup().get();
        PreferenceCategory category = fragment(activity).findPreference("startup_items");
        assertEquals(2, category.getPreferenceCount());
        // Each preference is titled "package/class" and listed in stored order.
        assertEquals("com.b/com.b.Main", category.getPreference(1).getTitle().toString());

        category.getPreference(1).performClick();

        // Clicking an item opens the editor with that item's index and its package name.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartupItemEditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("startup_item_index", -1));
        assertEquals("com.b", started.getStringExtra("package_name"));
    }

    @Test
    public void settingsShowLocaleAndAllowRoot() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(fragment(activity).findPreference("locale") instanceof ListPreference);
        assertTrue(fragment(activity).findPreference("allow_root") instanceof SwitchPreferenceCompat);
    }
}
