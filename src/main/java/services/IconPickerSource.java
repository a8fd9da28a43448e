/*
 * Reads installed packages from the PackageManager and turns each one into a PackageEntry with its
 * label, icon and activities. getPackages builds the list on its first call, sorts it by label
 * ignoring case, and returns that same list on every later call. getPackage can also be called on
 * its own to get one fresh entry.
 */
package services;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The installed packages; the list is read once and kept. */
public final class IconPickerSource {
    public final PackageManager packageManager;
    /**
     * Null until the first getPackages call, which fills it while holding the object's lock.
     */
    private List<PackageEntry> packages;

    public IconPickerSource(Context context) {
        this.packageManager = context.getPackageManager();
    }

    /**
     * Packages installed or removed later are not seen, because the list is never rebuilt.
     */
    public synchronized List<PackageEntry> getPackages() {
        if (packages == null) {
            List<PackageEntry> entries = new ArrayList<>();
            for (PackageInfo info : packageManager.getInstalledPackages(0)) {
                PackageEntry entry = getPackage(info.packageName);
                // getPackage returns null for a package that is gone by the time of its own
                // lookup, and such packages are dropped.
                if (entry != null) {
                    entries.add(entry);
                }
            }
            // For example, the labels "beta" and "Alpha" sort as Alpha, then beta.
            entries.sort((a, b) -> a.label.compareToIgnoreCase(b.label));
            packages = entries;
        }
        return packages;
    }

    public PackageEntry getPackage(String packageName) {
        ApplicationInfo app;
        try {
            app = packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Null tells the caller that the package is not installed.
            return null;
        }
        List<ActivityInfo> activities = Collections.emptyList();
        // If reading the activities fails, the package still gets an entry, with no activities and
        // failed set.
        boolean failed = false;
        try {
            ActivityInfo[] found = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).activities;
            if (found != null) {
                // Arrays.asList gives a fixed-size list backed by the array.
                activities = Arrays.asList(found);
            }
        } catch (Exception e) {
            failed = true;
        }
        return new PackageEntry(packageName, app.loadLabel(packageManager).toString(),
                app.loadIcon(packageManager), activities, failed);
    }

    public static final class PackageEntry {
        public final String packageName;
        public final String label;
        public final Drawable icon;
        public final List<ActivityInfo> activities;
        public final boolean failed;

        public PackageEntry(String packageName, String label, Drawable icon, List<ActivityInfo> activities, boolean failed) {
            this.packageName = packageName;
            this.label = label;
            this.icon = icon;
            this.activities = activities;
            this.failed = failed;
        }
    }
}
