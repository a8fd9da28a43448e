/*
 * Holds the package list fragment's root layout and the RecyclerView that shows its packages, as
 * given by the caller.
 */
package databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class FragmentPackageListBinding {
    public final ConstraintLayout root;
    public final RecyclerView packageList;

    public FragmentPackageListBinding(ConstraintLayout root, RecyclerView packageList) {
        this.root = root;
        this.packageList = packageList;
    }
}
