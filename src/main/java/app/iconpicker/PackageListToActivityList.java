/*
 * Navigation directions from the package list to one package's activity list, carrying the chosen
 * package name as an argument.
 */
package app.iconpicker;

import android.os.Bundle;

import androidx.navigation.NavDirections;

/** From the package list to the activities of one package. */
public final class PackageListToActivityList implements NavDirections {
    public final String packageName;

    public PackageListToActivityList(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int getActionId() {
        return R.id.action_appsFragment_to_activityListFragment;
    }

    @Override
    public Bundle getArguments() {
        Bundle arguments = new Bundle();
        // The key "packageName" must match the key that ActivityListFragment reads from its
        // arguments.
        arguments.putString("packageName", packageName);
        return arguments;
    }
}
