package com.vk.profile.e;

import com.vk.api.stats.StatsTrackEvents;
import com.vk.core.extensions.StringExt;
import com.dalsaza.lite.data.Analytics;

import java.util.Set;

import kotlin.collections.SetsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Community profile analytics helpers.
 */
public final class ProfileTracker1 {

    /**
     * Only these counter sections are tracked; trackCounter ignores any other name.
     */
    private static final Set<String> COUNTERS = SetsKt.setOf("stories", "photos", "videos", "audios", "podcasts", "docs", "market", "topics", "articles");

    public static final void trackAddressesShow(int i) {
        Analytics.EventBuilder event = Analytics.event("groups_addresses");
        event.addParam("action", "show");
        event.addParam("group_id", Integer.valueOf(i));
        event.send();
    }

    public static final void trackAppButton(int i, int i2) {
        CommunityScreenTracker1 communityScreenTracker1 = new CommunityScreenTracker1(i);
        communityScreenTracker1.setType("app_button");
        communityScreenTracker1.setValue(Integer.toString(i2));
        communityScreenTracker1.send();
    }

    public static final void trackOpenGroup(int i, String source) throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("e", "open_group");
        JSONArray jSONArray = new JSONArray();
        jSONArray.put(i);
        jSONObject.put("group_ids", jSONArray);
        // The source key is left out when the source is empty, so the event then has only e and
        // group_ids.
        if (StringExt.isNotEmpty((CharSequence) source)) {
            jSONObject.put("source", source);
        }
        new StatsTrackEvents(jSONObject.toString()).exec();
    }

    /**
     * Only negative ids, which are communities, are logged, and the group id is sent as a positive
     * number, e.g. -42 becomes 42.
     */
    public static final void trackOpenScreen(int i, String str, String str2) {
        if (i < 0) {
            Analytics.EventBuilder event = Analytics.event("open_screen");
            event.addParam("name", str);
            event.addParam("group_id", Integer.valueOf(-i));
            event.addParam("source", str2);
            event.send();
        }
    }

    public static final void trackAddressInfoShown(int i, boolean z) {
        Analytics.EventBuilder event = Analytics.event("groups_addresses");
        event.addParam("action", "show_info");
        event.addParam("group_id", Integer.valueOf(i));
        // The taxi flag is sent as 1 or 0 instead of a boolean.
        event.addParam("has_vk_taxi", Integer.valueOf(z ? 1 : 0));
        event.send();
    }

    public static final void trackBuildRoute(String str, int i) {
        Analytics.EventBuilder event = Analytics.event("groups_addresses");
        event.addParam("action", "build_route");
        event.addParam("service", str);
        event.addParam("group_id", Integer.valueOf(i));
        event.send();
    }

    public static final void trackMarketCtaClick(String type, int oid, int gid) {
        Analytics.EventBuilder event = Analytics.event("market_cta_click");
        event.addParam("type", type);
        event.addParam("owner_id", Integer.valueOf(oid));
        event.addParam("market_item_id", Integer.valueOf(gid));
        event.send();
    }

    public static final void trackActionButton(String str, int i, String str2) {
        Analytics.EventBuilder event = Analytics.event("groups_action_button");
        event.addParam("action", str);
        // Negates the id with no sign check, so a community id of -42 is sent as 42.
        event.addParam("group_id", Integer.valueOf(-i));
        event.addParam("source", str2);
        event.send();
    }

    public static final void trackGeoPermission(boolean z) {
        Analytics.EventBuilder event = Analytics.event("groups_addresses");
        event.addParam("action", "geo_request");
        event.addParam("permission", z ? "allow" : "disallow");
        event.send();
    }

    public static final void trackArtist(int i) {
        CommunityScreenTracker1 communityScreenTracker1 = new CommunityScreenTracker1(i);
        communityScreenTracker1.setType("artist");
        communityScreenTracker1.send();
    }

    /**
     * Same as trackOpenScreen but without a source.
     */
    public static final void trackOpenScreenName(int i, String str) {
        if (i < 0) {
            Analytics.EventBuilder event = Analytics.event("open_screen");
            event.addParam("name", str);
            event.addParam("group_id", Integer.valueOf(-i));
            event.send();
        }
    }

    public static final void trackGroupInfoClick(int i) {
        if (i < 0) {
            Analytics.EventBuilder event = Analytics.event("group_info_click");
            // Unlike the open screen events, the id is sent still negative.
            event.addParam("group_id", Integer.valueOf(i));
            event.send();
        }
    }

    public static final void trackCounter(int i, String str) {
        // Other section names are dropped without any event.
        if (COUNTERS.contains(str)) {
            CommunityScreenTracker1 communityScreenTracker1 = new CommunityScreenTracker1(i);
            communityScreenTracker1.setType("counters");
            communityScreenTracker1.setSection(str);
            communityScreenTracker1.send();
        }
    }

    public static final void trackOrderTaxi(int i) {
        Analytics.EventBuilder event = Analytics.event("groups_addresses");
        event.addParam("action", "order_taxi");
        event.addParam("group_id", Integer.valueOf(i));
        event.send();
    }

    public static final void trackServerButton(int i, String str) {
        // Only community ids, which are negative, are sent; the id goes to the tracker unchanged.
        if (i < 0) {
            CommunityScreenTracker1 communityScreenTracker1 = new CommunityScreenTracker1(i);
            communityScreenTracker1.setType("server_button");
            communityScreenTracker1.setValue(str);
            communityScreenTracker1.send();
        }
    }
}
