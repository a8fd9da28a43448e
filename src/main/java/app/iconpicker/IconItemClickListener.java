/*
 * Handles a click in the icon grid. It reads the clicked IconEntry from the adapter and passes it
 * to the dialog's pickerCallbacks when they are set, then dismisses the dialog.
 */
package app.iconpicker;

import android.view.View;
import android.widget.AdapterView;
import icons.IconEntry;

/** Hands the clicked icon to the dialog's callbacks, then closes the dialog. */
public final class IconItemClickListener implements AdapterView.OnItemClickListener {
    public final IconPickerDialogFragment fragment;

    public IconItemClickListener(IconPickerDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IconEntry icon = (IconEntry) parent.getItemAtPosition(position);
        IconPickerCallbacks callbacks = fragment.pickerCallbacks;
        // The callbacks may be unset; the pick is then dropped, but the dialog still closes.
        if (callbacks != null) {
            callbacks.onIconPicked(icon);
        }
        fragment.dismiss();
    }
}
