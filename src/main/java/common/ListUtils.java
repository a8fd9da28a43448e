/*
 * Wraps one item in an immutable single-element list from Collections.singletonList.
 */
package common;

import java.util.Collections;
import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    public static List listOf(Object item) {
        return Collections.singletonList(item);
    }
}
