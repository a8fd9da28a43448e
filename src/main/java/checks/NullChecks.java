package checks;

/** The same checks under the name the icon picker uses. */
public final class NullChecks extends Checks {
    /**
     * Private constructor, so only the inherited static methods are used.
     */
    private NullChecks() {
    }
}
