/*
 * Keeps queue access params in memory, keyed by string, in one insertion-ordered map. Every read
 * and write locks on this instance, so callers on any thread see consistent contents. Lookups
 * return a separate map, so callers can iterate it without holding the lock.
 */
package com.vk.queue.sync.d;

import androidx.annotation.AnyThread;
import androidx.annotation.GuardedBy;

import com.vk.queue.sync.models.QueueAccessParams;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

@AnyThread
public final class QueueStorageManager {

    @GuardedBy("this")
    private final Map<String, QueueAccessParams> accessParams = new LinkedHashMap<>();

    /**
     * Returns a new map of only the stored entries whose key is in keys. Unknown keys are ignored,
     * and the stored order is kept. Each entry costs one contains check on the given collection.
     */
    public final Map<String, QueueAccessParams> getParamsFor(Collection<String> keys) {
        synchronized (this) {
            Map<String, QueueAccessParams> stored = accessParams;
            Map result = new LinkedHashMap();
            for (Map.Entry<String, QueueAccessParams> element : stored.entrySet()) {
                if (keys.contains(element.getKey())) {
                    result.put(element.getKey(), element.getValue());
                }
            }
            return result;
        }
    }

    public final void clear() {
        synchronized (this) {
            accessParams.clear();
        }
    }

    /**
     * Existing keys get their value replaced but keep their original position in the order.
     */
    public final void addAll(Map<String, QueueAccessParams> params) {
        synchronized (this) {
            accessParams.putAll(params);
        }
    }

    /**
     * Keys that are not stored are skipped without error.
     */
    public final void remove(Collection<String> keys) {
        synchronized (this) {
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                accessParams.remove(iterator.next());
            }
        }
    }
}
