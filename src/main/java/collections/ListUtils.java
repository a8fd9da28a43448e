/*
 * List helpers for copying a list, taking its tail, reading its first or last element, appending
 * items into a collection, and joining items into text.
 */
package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

public final class ListUtils {
    private ListUtils() {
    }

    public static ArrayList toMutableList(Collection items) {
        return new ArrayList(items);
    }

    public static List takeLast(List items, int count) {
        // The start index is clamped at 0, so a count larger than the size copies the whole list.
        // For example, with size 5 and count 2, indices 3 and 4 are copied.
        return new ArrayList(items.subList(Math.max(0, items.size() - count), items.size()));
    }

    public static Object first(List items) {
        // An empty list throws NoSuchElementException instead of the list's own index error.
        if (items.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return items.get(0);
    }

    public static Object last(List items) {
        if (items.isEmpty()) {
            throw new NoSuchElementException("List is empty.");
        }
        return items.get(items.size() - 1);
    }

    /**
     * Adds each item in iteration order and returns the same destination object, so a caller can
     * create the destination inline.
     */
    public static <C extends Collection> C toCollection(Iterable items, C destination) {
        for (Object item : items) {
            destination.add(item);
        }
        return destination;
    }

    /** Joins the items with the separator behind the prefix (none when null); mask is unused. */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, int mask) {
        StringBuilder builder = new StringBuilder(prefix != null ? prefix : "");
        int count = 0;
        for (Object item : items) {
            // A separator goes before every item except the first. For example, items a, b and c
            // with ", " and prefix "[" give "[a, b, c".
            if (count++ > 0) {
                builder.append(separator);
            }
            builder.append(item);
        }
        return builder.toString();
    }
}
