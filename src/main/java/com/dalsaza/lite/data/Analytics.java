package com.dalsaza.lite.data;

import com.vk.api.base.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's analytics events: tracked events wait in a buffer; flush moves them to the batch that
 * send posts to the server (stats.trackEvents), at once when forced, else once the batch is full.
 */
public final class Analytics {
    private static final int BATCH_SIZE = 20;
    private static final Analytics instance = new Analytics();

    private final List<JSONObject> buffer = new ArrayList<>();
    private final List<JSONObject> pending = new ArrayList<>();

    public static Analytics getInstance() {
        return instance;
    }

    public static EventBuilder event(String name) {
        return new EventBuilder(name);
    }

    public synchronized void track(JSONObject event) {
        buffer.add(event);
    }

    /** One event with its parameters; send() hands it to the buffer. */
    public static final class EventBuilder {
        private final JSONObject event = new JSONObject();
        private final JSONObject params = new JSONObject();

        EventBuilder(String name) {
            try {
                event.put("e", name).put("ts", System.currentTimeMillis() / 1000).put("params", params);
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        public EventBuilder addParam(String key, Object value) {
            try {
                params.put(key, value);
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public void send() {
            instance.track(event);
        }
    }

    public synchronized void flush() {
        pending.addAll(buffer);
        buffer.clear();
    }

    /** Posts the pending batch; blocks, so call it off the main thread. A failed post keeps the batch. */
    public void send(boolean force) {
        JSONArray events;
        synchronized (this) {
            if (pending.isEmpty() || (!force && pending.size() < BATCH_SIZE)) {
                return;
            }
            events = new JSONArray(pending);
            pending.clear();
        }
        try {
            new ApiRequest<JSONObject>("stats.trackEvents").addParam("events", events.toString()).execute();
        } catch (Exception e) {
            synchronized (this) {
                for (int i = 0; i < events.length(); i++) {
                    pending.add(events.optJSONObject(i));
                }
            }
        }
    }
}
