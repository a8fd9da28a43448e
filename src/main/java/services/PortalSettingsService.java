/*
 * Stores the portal's startup items as one JSON string in the default shared preferences.
 * loadStartupItems parses that string into a new list of maps on each call. saveStartupItems
 * replaces the stored string with a whole list, so callers edit by loading, changing and saving
 * the full list.
 */
package services;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PortalSettingsService {
    public final SharedPreferences preferences;

    public PortalSettingsService(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // The items are a JSON array of objects under "startup_items"; whole numbers come back as Integer.
    public List<Map<String, Object>> loadStartupItems() {
        List<Map<String, Object>> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences.getString("startup_items", "[]"));
            for (int i = 0; i < array.length(); i++) {
                // Array entries that are not objects are skipped, so saving after a load drops
                // them.
                JSONObject object = array.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Values keep their JSON types, so callers must check types; FALSE-looking
                    // values such as a string "1" stay strings.
                    item.put(key, object.opt(key));
                }
                items.add(item);
            }
        } catch (JSONException e) {
            // A corrupt value reads as no items.
        }
        return items;
    }

    public void saveStartupItems(List<Map<String, Object>> items) {
        JSONArray array = new JSONArray();
        for (Map<String, Object> item : items) {
            array.put(new JSONObject(item));
        }
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following load sees the new list.
        preferences.edit().putString("startup_items", array.toString()).apply();
    }

    /**
     * Returns the same startup-item list that loadStartupItems gives.
     */
    public List<Map<String, Object>> getPages() {
        return loadStartupItems();
    }
}
