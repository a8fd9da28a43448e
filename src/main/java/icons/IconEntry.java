/*
 * A display name paired with its drawable, one per icon in the picker grid.
 */
package icons;

import android.graphics.drawable.Drawable;

public final class IconEntry {
    public final String name;
    public final Drawable drawable;

    public IconEntry(String name, Drawable drawable) {
        this.name = name;
        this.drawable = drawable;
    }
}
