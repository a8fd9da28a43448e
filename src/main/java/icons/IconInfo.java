/*
 * An icon's name and drawable, as IconSetLoader reads them from a package.
 */
package icons;

import android.graphics.drawable.Drawable;

public final class IconInfo {
    public final String name;
    public final Drawable drawable;

    public IconInfo(String name, Drawable drawable) {
        this.name = name;
        this.drawable = drawable;
    }
}
