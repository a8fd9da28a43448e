/*
 * Exposes the shared EmptyList singleton under a second name.
 */
package collections;

public final class EmptyItems {
    public static final EmptyList INSTANCE = EmptyList.INSTANCE;

    private EmptyItems() {
    }
}
