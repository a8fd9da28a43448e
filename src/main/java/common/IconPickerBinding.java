/*
 * Holds the icon picker's root layout, its icon grid and its progress bar, so code can reach the
 * views directly without looking them up.
 */
package common;

import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/** The views of the icon picker layout. */
public final class IconPickerBinding {
    public final LinearLayout root;
    public final GridView gridView;
    public final ProgressBar progressBar;

    public IconPickerBinding(LinearLayout root, GridView gridView, ProgressBar progressBar) {
        this.root = root;
        this.gridView = gridView;
        this.progressBar = progressBar;
    }
}
