/*
 * Joins an array into one string with a separator, with one overload for text and one for ints.
 */
package api.pwrd.core.util;

public class StringUtil {

    /** The items with the separator between each two; "" for none. */
    public static String Join(String separator, String[] items) {
        StringBuilder builder = new StringBuilder();
        // The separator goes before every item except the first, so Join(", ", {1, 2, 3}) gives
        // "1, 2, 3". A null array throws.
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            // A null element is appended as the text "null".
            builder.append(items[i]);
        }
        return builder.toString();
    }

    public static String Join(String separator, int[] items) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(items[i]);
        }
        return builder.toString();
    }
}
