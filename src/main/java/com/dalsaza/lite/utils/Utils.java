/*
 * Null-tolerant emptiness checks: null or zero-length text and arrays count as empty.
 */
package com.dalsaza.lite.utils;

/** Small helpers. */
public final class Utils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
