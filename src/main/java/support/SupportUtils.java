package support;

/** The same view helpers under the name the package list uses. */
public final class SupportUtils extends ViewSupport {
    /**
     * Private so the class holds only the inherited static helpers.
     */
    private SupportUtils() {
    }
}
