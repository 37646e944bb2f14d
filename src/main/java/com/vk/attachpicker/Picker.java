/*
 * Posts runnables to the main thread's looper after a delay, through one Handler made when the
 * class loads; it can be called from any thread.
 */
package com.vk.attachpicker;

import android.os.Handler;
import android.os.Looper;

/** The media editors' main-thread queue. */
public final class Picker {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private Picker() {
    }

    public static void postDelayed(Runnable runnable, long delayMs) {
        handler.postDelayed(runnable, delayMs);
    }
}
