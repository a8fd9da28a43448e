/*
 * One package's app icon plus the icons found on its activities.
 */
package icons;

import java.util.List;

public final class IconSet {
    public final IconInfo mainIcon;
    public final List<IconInfo> icons;

    public IconSet(IconInfo mainIcon, List<IconInfo> icons) {
        this.mainIcon = mainIcon;
        this.icons = icons;
    }
}
