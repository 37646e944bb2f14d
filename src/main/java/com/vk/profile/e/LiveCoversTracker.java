package com.vk.profile.e;

import com.dalsaza.lite.data.Analytics;

/**
 * Analytics for live cover playback, keyed by cover type and group id.
 */
public final class LiveCoversTracker {

    public static final void trackError(String str, int i) {
        StringBuilder sb = new StringBuilder();
        sb.append("error ");
        sb.append(str);
        sb.append(' ');
        sb.append(i);
        // The built string is thrown away; only the analytics event is sent.
        sb.toString();
        Analytics.EventBuilder event = Analytics.event("downloading_live_cover_failed");
        event.addParam("type", str);
        event.addParam("group_id", Integer.valueOf(i));
        event.send();
    }

    /**
     * i is the group id, i2 the progress and i3 the duration, in that order.
     */
    public static final void trackStop(String str, int i, int i2, int i3) {
        StringBuilder sb = new StringBuilder();
        sb.append("stop ");
        sb.append(str);
        sb.append(' ');
        sb.append(i);
        sb.append(' ');
        sb.append(i2);
        sb.append(' ');
        sb.append(i3);
        sb.toString();
        Analytics.EventBuilder event = Analytics.event("stop_live_cover");
        event.addParam("type", str);
        event.addParam("progress", Integer.valueOf(i2));
        event.addParam("duration", Integer.valueOf(i3));
        event.addParam("group_id", Integer.valueOf(i));
        event.send();
    }

    public static final void trackStart(String str, int i) {
        StringBuilder sb = new StringBuilder();
        sb.append("start ");
        sb.append(str);
        sb.append(' ');
        sb.append(i);
        sb.toString();
        Analytics.EventBuilder event = Analytics.event("play_live_cover");
        event.addParam("type", str);
        event.addParam("group_id", Integer.valueOf(i));
        event.send();
    }

    public static final void trackReveal(boolean z, String str, int i) {
        StringBuilder sb = new StringBuilder();
        sb.append("reveal ");
        sb.append(z);
        sb.append(' ');
        sb.append(str);
        sb.append(' ');
        sb.append(i);
        sb.toString();
        // The flag picks the event name: reveal when true, hide when false.
        Analytics.EventBuilder event = Analytics.event(z ? "reveal_live_cover" : "hide_live_cover");
        event.addParam("type", str);
        event.addParam("group_id", Integer.valueOf(i));
        event.send();
    }
}
