/*
 * Prepares icon loading from the installed packages. RequestSource turns the package list of an
 * IconPickerSource into one request per package, keyed by package name. IconSetLoader reads one
 * package's app icon and activity icons into an IconSet. Both use the source's PackageManager, and
 * the request list is fixed at construction.
 */
package icons;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import services.IconPickerSource;

public final class IconLoaderService {
    public final RequestSource requestSource;
    public final IconSetLoader iconSetLoader;

    public IconLoaderService(IconPickerSource source) {
        this.requestSource = new RequestSource(source);
        this.iconSetLoader = new IconSetLoader(source.packageManager);
    }

    public static final class RequestSource {
        /** One request per installed package. */
        public final List<IconRequest> requests = new ArrayList<>();

        RequestSource(IconPickerSource source) {
            // getPackages is cached by the source, so the requests match the packages as first
            // read; a package removed later still has a request.
            for (IconPickerSource.PackageEntry entry : source.getPackages()) {
                requests.add(new IconRequest(entry.packageName));
            }
        }
    }

    public static final class IconSetLoader {
        private final PackageManager packageManager;

        IconSetLoader(PackageManager packageManager) {
            this.packageManager = packageManager;
        }

        // The app icon and each activity's icon, named by resource entry name. Throws for a missing package.
        public IconSet load(String key) throws PackageManager.NameNotFoundException {
            PackageInfo info = packageManager.getPackageInfo(key, PackageManager.GET_ACTIVITIES);
            ApplicationInfo app = info.applicationInfo;
            Resources resources = packageManager.getResourcesForApplication(app);
            // An app without an icon resource is named by its package key, but its drawable still
            // comes from loadIcon.
            IconInfo mainIcon = new IconInfo(app.icon != 0 ? resources.getResourceEntryName(app.icon) : key,
                    app.loadIcon(packageManager));
            List<IconInfo> icons = new ArrayList<>();
            // activities may be null, for example for a package that declares none.
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    int icon = activity.getIconResource();
                    // getIconResource falls back to the app's icon, so only activities that have
                    // neither their own icon nor an app icon are skipped.
                    if (icon != 0) {
                        icons.add(new IconInfo(resources.getResourceEntryName(icon), activity.loadIcon(packageManager)));
                    }
                }
            }
            return new IconSet(mainIcon, icons);
        }
    }
}
