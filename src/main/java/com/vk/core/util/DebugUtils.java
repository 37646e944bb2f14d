package com.vk.core.util;

import com.vk.log.L;

/** States that should not come up, told to the log. */
public final class DebugUtils {
    private DebugUtils() {
    }

    public static void logError(String message) {
        L.e(message);
    }
}
