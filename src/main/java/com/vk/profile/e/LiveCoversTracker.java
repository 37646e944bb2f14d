/*
 * Sends analytics events for a group's live cover: start, stop, load failure, and reveal or hide.
 * Each event carries the cover type and group id; the stop event also carries progress and
 * duration as passed in.
 */
package com.vk.profile.e;

import com.dalsaza.lite.data.Analytics;

public final class LiveCoversTracker {

    public static final void trackError(String type, int groupId) {
        Analytics.EventBuilder event = Analytics.event("downloading_live_cover_failed");
        event.addParam("type", type);
        event.addParam("group_id", groupId);
        event.send();
    }

    public static final void trackStop(String type, int groupId, int progress, int duration) {
        Analytics.EventBuilder event = Analytics.event("stop_live_cover");
        event.addParam("type", type);
        event.addParam("progress", progress);
        event.addParam("duration", duration);
        event.addParam("group_id", groupId);
        event.send();
    }

    public static final void trackStart(String type, int groupId) {
        Analytics.EventBuilder event = Analytics.event("play_live_cover");
        event.addParam("type", type);
        event.addParam("group_id", groupId);
        event.send();
    }

    public static final void trackReveal(boolean reveal, String type, int groupId) {
        // One method serves both directions: true sends reveal_live_cover, false sends
        // hide_live_cover.
        Analytics.EventBuilder event = Analytics.event(reveal ? "reveal_live_cover" : "hide_live_cover");
        event.addParam("type", type);
        event.addParam("group_id", groupId);
        event.send();
    }
}
