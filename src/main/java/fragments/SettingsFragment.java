package fragments;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import de.calrezo.activitylauncher.R;

/**
 * General settings (locale, allow_root), stored in the default shared preferences.
 */
public final class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Keys and defaults come from the XML resource; this fragment adds no handling of its own.
        setPreferencesFromResource(R.xml.settings_preferences, rootKey);
    }
}
