/*
 * Logging helper: plain messages go to L, and logError reports only the Throwable to VkTracker.
 */
package b.h.u.c;

import androidx.annotation.AnyThread;

import com.vk.log.L;
import com.vk.metrics.eventtracking.VkTracker;

@AnyThread
public final class QueueLogger {
    public final void log(String message) {
        L.log(message);
    }

    public final void logError(String message, Throwable error) {
        VkTracker.INSTANCE.logException(error);
    }
}
