/*
 * Shows a form for one startup item and writes it back through portalSettingsService, which comes
 * from the FragmentInjector base class. On creation it loads the stored items and fills the
 * fields, either from the item at the given index or from the package and class arguments. On save
 * it loads the list again, replaces or appends the edited item, stores the whole list and finishes
 * the activity.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import app.iconpicker.FragmentInjector;

import de.calrezo.activitylauncher.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Edits the startup item at the startup_item_index argument, or a new one built from the
 * package_name and class_name arguments when the index is -1 or out of range.
 */
public final class StartupItemEditFragment extends FragmentInjector {
    private EditText packageField;
    private EditText classField;
    private RadioGroup typeGroup;
    private EditText delayField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_startup_item_edit, container, false);
        packageField = view.findViewById(R.id.startup_package);
        classField = view.findViewById(R.id.startup_class);
        typeGroup = view.findViewById(R.id.startup_type);
        delayField = view.findViewById(R.id.startup_delay);
        Bundle args = requireArguments();
        // Defaults to -1 when the argument is absent, which selects the new-item path.
        int index = args.getInt("startup_item_index", -1);
        List<Map<String, Object>> items = portalSettingsService.loadStartupItems();
        String packageName = args.getString("package_name", "");
        String className = args.getString("class_name", "");
        int type = 0;
        int delay = 0;
        // An in-range index takes every field from storage and ignores the package and class
        // arguments; with three stored items, index 2 loads the third.
        if (index >= 0 && index < items.size()) {
            Map<String, Object> item = items.get(index);
            packageName = PortalSettingsFragment.text(item.get("package"));
            className = PortalSettingsFragment.text(item.get("class"));
            type = number(item.get("type"));
            delay = number(item.get("delay"));
        }
        packageField.setText(packageName);
        classField.setText(className);
        // Only a stored type of 1 checks network; any other value checks boot.
        typeGroup.check(type == 1 ? R.id.startup_type_network : R.id.startup_type_boot);
        delayField.setText(String.valueOf(delay));
        // The index captured here goes to save unchanged, and save checks the range again against
        // a fresh load.
        view.findViewById(R.id.startup_save).setOnClickListener(v -> save(index));
        return view;
    }

    /**
     * Replaces the item at index when it is in range, otherwise appends. An empty package or
     * class marks the field and saves nothing.
     */
    private void save(int index) {
        String packageName = packageField.getText().toString();
        String className = classField.getText().toString();
        // Both fields are checked before returning, so both get their error at once when both are
        // empty.
        if (packageName.isEmpty()) {
            packageField.setError(getString(R.string.startup_item_required));
        }
        if (className.isEmpty()) {
            classField.setError(getString(R.string.startup_item_required));
        }
        if (packageName.isEmpty() || className.isEmpty()) {
            return;
        }
        int delay;
        try {
            // Empty or non-numeric text such as "" or "5s" saves as 0; negative numbers are kept
            // as entered.
            delay = Integer.parseInt(delayField.getText().toString());
        } catch (NumberFormatException e) {
            delay = 0;
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("package", packageName);
        item.put("class", className);
        item.put("type", typeGroup.getCheckedRadioButtonId() == R.id.startup_type_network ? 1 : 0);
        item.put("delay", delay);
        // Loaded again rather than reused from onCreateView, so items stored since then are kept.
        List<Map<String, Object>> items = portalSettingsService.loadStartupItems();
        if (index >= 0 && index < items.size()) {
            items.set(index, item);
        } else {
            items.add(item);
        }
        portalSettingsService.saveStartupItems(items);
        // Finishing returns to the screen that opened the editor.
        requireActivity().finish();
    }

    /**
     * Anything but an Integer, including null, reads as 0.
     */
    static int number(Object value) {
        return value instanceof Integer ? (Integer) value : 0;
    }
}
