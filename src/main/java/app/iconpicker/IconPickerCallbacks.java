/*
 * Receives the icon that a user picks in the icon picker dialog.
 */
package app.iconpicker;

import icons.IconEntry;

public interface IconPickerCallbacks {
    void onIconPicked(IconEntry icon);
}
