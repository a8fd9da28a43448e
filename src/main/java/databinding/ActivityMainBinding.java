/*
 * Inflates the main activity layout and keeps references to its root view and its toolbar.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import de.calrezo.activitylauncher.R;

public final class ActivityMainBinding {
    public final View root;
    public final Toolbar toolbar;

    private ActivityMainBinding(View root, Toolbar toolbar) {
        this.root = root;
        this.toolbar = toolbar;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With no parent, the view is not attached, and its layout params come only from the
        // layout file.
        View root = inflater.inflate(R.layout.activity_main, null, false);
        return new ActivityMainBinding(root, root.findViewById(R.id.toolbar));
    }
}
