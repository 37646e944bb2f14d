/*
 * Carries the result of a long-poll check as three maps, each keyed by the access params of the
 * queue it concerns. The maps hold update payloads, replacement params for redirected queues, and
 * access errors. The constructor stores the maps as given, and the getters return those same
 * instances.
 */
package com.vk.queue.sync.models;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class QueueCheckResponse {

    private final Map<QueueAccessParams, QueueAccessError> errors;

    private final Map<QueueAccessParams, List<JSONObject>> updates;

    private final Map<QueueAccessParams, QueueAccessParams> redirects;

    /**
     * The double cast lets a map with wildcard list types be stored as Map<QueueAccessParams,
     * List<JSONObject>> without copying. No map is copied, so later changes to the caller's maps
     * show through the getters.
     */
    public QueueCheckResponse(Map<QueueAccessParams, ? extends List<? extends JSONObject>> updates, Map<QueueAccessParams, QueueAccessParams> redirects, Map<QueueAccessParams, QueueAccessError> errors) {
        this.updates = (Map<QueueAccessParams, List<JSONObject>>) (Map) updates;
        this.redirects = redirects;
        this.errors = errors;
    }


    public final Map<QueueAccessParams, QueueAccessError> getErrors() {
        return errors;
    }


    public final Map<QueueAccessParams, List<JSONObject>> getUpdates() {
        return updates;
    }


    public final Map<QueueAccessParams, QueueAccessParams> getRedirects() {
        return redirects;
    }
}
