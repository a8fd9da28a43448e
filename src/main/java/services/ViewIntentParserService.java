/*
 * Turns a VIEW intent with a package: URI into a ComponentName, or returns null for any other
 * intent.
 */
package services;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

public final class ViewIntentParserService {
    public ViewIntentParserService() {
    }

    // package:com.foo names a package (empty class), package:com.foo/com.foo.Main one activity.
    public static ComponentName getComponentName(Intent intent) {
        Uri data = intent.getData();
        if (!Intent.ACTION_VIEW.equals(intent.getAction()) || data == null || !"package".equals(data.getScheme())) {
            return null;
        }
        String part = data.getSchemeSpecificPart();
        // Only the first slash splits, so com.foo/a/b gives the class a/b.
        int slash = part == null ? -1 : part.indexOf('/');
        String packageName = slash < 0 ? part : part.substring(0, slash);
        // A URI such as package:/Main has an empty package name and gives null.
        if (packageName == null || packageName.isEmpty()) {
            return null;
        }
        return new ComponentName(packageName, slash < 0 ? "" : part.substring(slash + 1));
    }
}
