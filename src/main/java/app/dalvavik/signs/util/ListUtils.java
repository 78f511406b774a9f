/*
 * Null-safe list access: every getter returns a default instead of throwing when the list is null
 * or the index is out of range.
 */
package app.dalvavik.signs.util;

import java.util.List;

public class ListUtils {

    public static <T> T first(List<T> list) {
        return getOrDefault(list, 0, null);
    }

    public static <T> T last(List<T> list) {
        // An empty or null list gives size 0, so the index is -1, which isValidIndex rejects, and
        // null is returned.
        return getOrDefault(list, size(list) - 1, null);
    }

    public static <T> T get(List<T> list, int i) {
        return getOrDefault(list, i, null);
    }

    public static <T> T getOrDefault(List<T> list, int i, T defaultValue) {
        if (isValidIndex(list, i)) {
            // A null element inside the range is returned as null, not replaced by the default.
            return list.get(i);
        }
        return defaultValue;
    }

    public static int size(List list) {
        return isEmpty(list) ? 0 : list.size();
    }

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    private static boolean isValidIndex(List list, int i) {
        return list != null && i >= 0 && i < list.size();
    }

}
