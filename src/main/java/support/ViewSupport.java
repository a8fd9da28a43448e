package support;

import android.view.View;
import android.view.ViewGroup;

public class ViewSupport {
    protected ViewSupport() {
    }

    /** The first view with this id below one of root's direct children, or null. */
    public static <T extends View> T findChildViewById(View root, int id) {
        // A root that is not a ViewGroup gives null, even if it has the id itself.
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        // Children are searched in index order and the first match wins; root itself is never
        // matched.
        for (int i = 0; i < group.getChildCount(); i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
