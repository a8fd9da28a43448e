package app.iconpicker;

import android.widget.Toast;

import de.calrezo.activitylauncher.ui.PackageListFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Callbacks of the package list. Mode 0 filters the list by the search text; mode 1 reports a
 * package whose details failed to load.
 */
public final class PackageListCallbacks implements Function1<String, Unit> {
    public final PackageListFragment fragment;
    public final int mode;

    public PackageListCallbacks(PackageListFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public Unit invoke(String text) {
        // Every mode other than 0 shows the toast, not only mode 1.
        if (mode == 0) {
            fragment.packageListAdapter.setQuery(text);
        } else {
            // text is the package name, formatted into the message.
            Toast.makeText(fragment.requireContext(), fragment.getString(R.string.package_failed_to_load, text),
                    Toast.LENGTH_LONG).show();
        }
        // Function1 must return a value, and Unit.INSTANCE stands for none.
        return Unit.INSTANCE;
    }
}
