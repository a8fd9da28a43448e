/*
 * Shows a disclaimer that cannot be cancelled; its accept button stores disclaimer_accepted in the
 * settings service's preferences. The host must be a MainActivity whose settingsService is a
 * SettingsServiceImpl, or the casts throw.
 */
package ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import de.calrezo.activitylauncher.MainActivity;
import de.calrezo.activitylauncher.R;

import services.SettingsServiceImpl;

/** Shown at each start until the user accepts it. */
public final class DisclaimerDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back and outside taps cannot dismiss it, so the accept button is the only way to close
        // it.
        setCancelable(false);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.disclaimer_title)
                .setMessage(R.string.disclaimer_text)
                .setPositiveButton(R.string.disclaimer_accept, (dialog, which) ->
                        ((SettingsServiceImpl) ((MainActivity) requireActivity()).settingsService).preferences
                                .edit().putBoolean("disclaimer_accepted", true).apply())
                .create();
    }
}
