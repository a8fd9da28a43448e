/*
 * Holds the key, a package name, for one icon load.
 */
package icons;

public final class IconRequest {
    public final String key;

    public IconRequest(String key) {
        this.key = key;
    }
}
