/*
 * Inflates the portal settings screen from XML and rebuilds its startup-item rows from
 * PortalSettingsService each time the fragment resumes. Each stored item becomes a non-persistent
 * row. The row's title is package/class, its summary names the start type and the delay, and its
 * intent opens StartupItemEditActivity with the item's index, package and class.
 */
package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import components.ComponentProvider;

import de.calrezo.activitylauncher.R;
import de.calrezo.activitylauncher.StartupItemEditActivity;

import di.ActivityModule;

import java.util.List;
import java.util.Map;

import services.PortalSettingsService;

/**
 * Portal settings: default launcher, launch mode, emergency count, debug switch and the startup
 * items, each of which opens the editor.
 */
public final class PortalSettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.portal_preferences, rootKey);
        EditTextPreference emergencyMode = findPreference("emergency_mode");
        // Gives the emergency_mode field a number-only keyboard; an EditTextPreference still
        // stores the value as text.
        emergencyMode.setOnBindEditTextListener(editText -> editText.setInputType(InputType.TYPE_CLASS_NUMBER));
    }

    /**
     * Refills the startup items on every resume, so edits made in the editor show up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reaches the service through the activity's component, so the casts throw unless the host
        // implements ComponentProvider and returns an ActivityModule.
        PortalSettingsService service = (PortalSettingsService) ((ActivityModule) ((ComponentProvider) requireActivity()).component()).singletonComponent.portalSettingsServiceProvider.get();
        PreferenceCategory category = findPreference("startup_items");
        // Cleared first so that repeated resumes do not add duplicate rows.
        category.removeAll();
        List<Map<String, Object>> items = service.loadStartupItems();
        for (int i = 0; i < items.size(); i++) {
            Map<String, Object> item = items.get(i);
            String packageName = text(item.get("package"));
            String className = text(item.get("class"));
            Object delay = item.get("delay");
            // Only an Integer 1 counts as network; a missing type, 0 or any other value shows as
            // boot.
            int type = Integer.valueOf(1).equals(item.get("type")) ? R.string.startup_type_network : R.string.startup_type_boot;
            Preference preference = new Preference(requireContext());
            // Not persistent, so these rows write nothing to shared preferences; the items live
            // only in the startup_items JSON.
            preference.setPersistent(false);
            preference.setTitle(packageName + "/" + className);
            preference.setSummary(getString(R.string.startup_item_summary, getString(type), delay instanceof Integer ? delay : 0));
            // The index lets the editor replace this item instead of appending a new one.
            preference.setIntent(new Intent(requireContext(), StartupItemEditActivity.class)
                    .putExtra("startup_item_index", i)
                    .putExtra("package_name", packageName)
                    .putExtra("class_name", className));
            category.addPreference(preference);
        }
    }

    /**
     * A missing or non-string value becomes "", so an item with neither package nor class gets the
     * title "/".
     */
    static String text(Object value) {
        return value instanceof String ? (String) value : "";
    }
}
