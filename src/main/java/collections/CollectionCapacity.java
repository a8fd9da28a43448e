package collections;

public final class CollectionCapacity {
    private CollectionCapacity() {
    }

    /** A hash capacity that holds the expected number of entries without a rehash. */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        // Example: 12 gives 17, just above 12 / 0.75 = 16. A size of 2^30 or more gives
        // Integer.MAX_VALUE.
        return expectedSize < (1 << 30) ? (int) (expectedSize / 0.75f + 1.0f) : Integer.MAX_VALUE;
    }
}
