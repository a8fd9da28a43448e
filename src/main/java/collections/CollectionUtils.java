/*
 * List helpers that copy into a new ArrayList through ListUtils.toCollection.
 */
package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static List plus(Collection first, Iterable second) {
        // The first collection is copied, so neither input changes; the items of second follow in
        // iteration order.
        ArrayList result = new ArrayList(first);
        ListUtils.toCollection(second, result);
        return result;
    }

    public static List toList(Iterable items) {
        return ListUtils.toCollection(items, new ArrayList());
    }
}
