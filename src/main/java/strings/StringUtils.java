/*
 * Small string helpers: number parsing that returns null instead of throwing, splitting on several
 * delimiters, and trimming.
 */
package strings;

import java.util.ArrayList;
import java.util.List;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Returns null instead of throwing for null, empty, non-numeric or out-of-range text.
     */
    public static Integer toIntOrNull(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Long toLongOrNull(String text) {
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static boolean endsWith(String text, String suffix) {
        return text.endsWith(suffix);
    }

    /** Splits at every occurrence of any delimiter, keeping empty parts. */
    public static List<String> split(String text, String[] delimiters) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        int i = 0;
        while (i < text.length()) {
            String found = null;
            for (String delimiter : delimiters) {
                // Delimiters are tried in array order, so with {"a","ab"} the shorter one wins at
                // the same position; empty delimiters are ignored.
                if (!delimiter.isEmpty() && text.startsWith(delimiter, i)) {
                    found = delimiter;
                    break;
                }
            }
            if (found != null) {
                parts.add(text.substring(start, i));
                i += found.length();
                start = i;
            } else {
                i++;
            }
        }
        // The tail is always added, so "a,,b" split on "," gives a, "", b, and empty text gives
        // one empty part.
        parts.add(text.substring(start));
        return parts;
    }

    public static CharSequence trim(String text) {
        return text.trim();
    }
}
