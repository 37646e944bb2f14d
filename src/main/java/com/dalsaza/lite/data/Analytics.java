package com.dalsaza.lite.data;

import com.vk.api.base.ApiRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's analytics events: tracked events wait in a buffer; flush moves them to the batch that
 * send posts to the server (stats.trackEvents), at once when forced, else once the batch is full.
 */
public final class Analytics {
    private static final int BATCH_SIZE = 20;
    private static final Analytics instance = new Analytics();

    private final List<JSONObject> buffer = new ArrayList<>();
    private final List<JSONObject> pending = new ArrayList<>();
    private static final Map<String, Long> cached = new HashMap<>();
    private static final Set<String> sentUnique = new HashSet<>();

    public static Analytics getInstance() {
        return instance;
    }

    public static EventBuilder event(String name) {
        return new EventBuilder(name);
    }

    /** Whether the key was cached and has not expired. */
    public static synchronized boolean isCached(String key) {
        Long until = cached.get(key);
        return until != null && until > System.currentTimeMillis();
    }

    /** Keeps the key for ttlMillis, as a mark of what was done. */
    public static synchronized void cache(String key, long ttlMillis) {
        cached.put(key, System.currentTimeMillis() + ttlMillis);
    }

    public synchronized void track(JSONObject event) {
        buffer.add(event);
    }

    /** One event with its parameters; send() hands it to the buffer. */
    public static final class EventBuilder {
        private final JSONObject event = new JSONObject();
        private final JSONObject params = new JSONObject();
        private boolean important;
        private boolean unique;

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

        /** Goes into the batch at once rather than waiting in the buffer for the next flush. */
        public EventBuilder important() {
            important = true;
            return this;
        }

        /** Sent once while the app runs, however often it is made with the same parameters. */
        public EventBuilder unique() {
            unique = true;
            return this;
        }

        public void send() {
            synchronized (Analytics.class) {
                if (unique && !sentUnique.add(event.optString("e") + params)) return;
            }
            instance.track(event);
            if (important) {
                instance.flush();
            }
        }
    }

    /** Sends what was tracked so far, before what follows it (a community's join) goes to the server. */
    public static io.reactivex.Observable<Boolean> createSendAnalytics() {
        return io.reactivex.Observable.fromCallable(() -> {
            instance.flush();
            instance.send(true);
            return true;
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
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
