/*
 * Reads app settings from the default shared preferences and builds a configuration that applies
 * the chosen locale.
 */
package services;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import androidx.preference.PreferenceManager;

import java.util.Locale;

public final class SettingsServiceImpl implements SettingsService {
    public final SharedPreferences preferences;
    private final Context context;

    public SettingsServiceImpl(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // A copy of the current configuration with the chosen locale, or the device's when none is set.
    public Configuration getLocaleConfiguration() {
        // Works on a copy, so the context's own configuration is left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        String tag = preferences.getString("locale", "");
        // An empty or missing tag falls back to the system's first locale, not to the app's
        // current one.
        configuration.setLocale(tag == null || tag.isEmpty()
                ? Resources.getSystem().getConfiguration().getLocales().get(0)
                : Locale.forLanguageTag(tag));
        return configuration;
    }
}
