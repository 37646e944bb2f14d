/*
 * Sends catch_up_link_action analytics events for a header catch-up link. Each method builds the
 * same event with a different action (impression, click or hide) plus the link's track code, and
 * sends it at once.
 */
package com.vk.profile.e;

import com.vk.dto.profile.HeaderCatchUpLink;
import com.dalsaza.lite.data.Analytics;

public final class CatchUpButtonTracker {

    static {
        new CatchUpButtonTracker();
    }

    /**
     * Private: every tracking method is static and needs no instance.
     */
    private CatchUpButtonTracker() {
    }

    public static final void trackImpression(HeaderCatchUpLink headerCatchUpLink) {
        Analytics.EventBuilder event = Analytics.event("catch_up_link_action");
        event.addParam("action", "impression");
        event.addParam("track_code", headerCatchUpLink.getTrackCode());
        event.send();
    }

    public static final void trackClick(HeaderCatchUpLink headerCatchUpLink) {
        Analytics.EventBuilder event = Analytics.event("catch_up_link_action");
        event.addParam("action", "click");
        event.addParam("track_code", headerCatchUpLink.getTrackCode());
        event.send();
    }

    public static final void trackHide(HeaderCatchUpLink headerCatchUpLink) {
        Analytics.EventBuilder event = Analytics.event("catch_up_link_action");
        event.addParam("action", "hide");
        event.addParam("track_code", headerCatchUpLink.getTrackCode());
        event.send();
    }
}
