/*
 * Sends analytics events about a community screen, each public static method reporting one user
 * action with no state between calls. Most methods fill an Analytics.EventBuilder by addParam and
 * send it. Some go through CommunityScreenEvent, setting its type and then a value or section.
 * trackOpenGroup instead builds a JSON object and runs it as a StatsTrackEvents request. Several
 * methods send nothing unless the owner id is negative.
 */
package com.vk.profile.e;

import com.vk.api.stats.StatsTrackEvents;
import com.vk.core.extensions.StringExt;
import com.dalsaza.lite.data.Analytics;

import java.util.Set;

import kotlin.collections.SetsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommunityProfileTracker {

    /**
     * The sections trackCounter reports; any other name, such as "chats", sends nothing. The set
     * is only read.
     */
    private static final Set<String> COUNTERS = SetsKt.setOf("stories", "photos", "videos", "audios", "podcasts", "docs", "market", "topics", "articles");

    public static final void trackAddressesShow(int groupId) {
        Analytics.EventBuilder event = Analytics.event("groups_addresses");
        event.addParam("action", "show");
        event.addParam("group_id", groupId);
        event.send();
    }

    /**
     * The app id goes out as its decimal string in the event's value, so appId 7 sends "7".
     */
    public static final void trackAppButton(int groupId, int appId) {
        CommunityScreenEvent screenEvent = new CommunityScreenEvent(groupId);
        screenEvent.setType("app_button");
        screenEvent.setValue(Integer.toString(appId));
        screenEvent.send();
    }

    /**
     * Builds one JSON event and runs it with exec. For example, groupId 5 and source "feed" give
     * the keys e "open_group", group_ids [5] and source "feed". A failing put surfaces as the
     * declared JSONException.
     */
    public static final void trackOpenGroup(int groupId, String source) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("e", "open_group");
        JSONArray groupIds = new JSONArray();
        groupIds.put(groupId);
        json.put("group_ids", groupIds);
        // The source key is added only when StringExt.isNotEmpty accepts the string; otherwise the
        // event has just e and group_ids.
        if (StringExt.isNotEmpty(source)) {
            json.put("source", source);
        }
        new StatsTrackEvents(json.toString()).exec();
    }

    public static final void trackOpenScreen(int ownerId, String name, String source) {
        // Only negative owner ids are reported, and group_id gets the sign flipped, so -42 sends
        // 42. A zero or positive id returns without an event.
        if (ownerId < 0) {
            Analytics.EventBuilder event = Analytics.event("open_screen");
            event.addParam("name", name);
            event.addParam("group_id", -ownerId);
            event.addParam("source", source);
            event.send();
        }
    }

    public static final void trackAddressInfoShown(int groupId, boolean hasVkTaxi) {
        Analytics.EventBuilder event = Analytics.event("groups_addresses");
        event.addParam("action", "show_info");
        event.addParam("group_id", groupId);
        // The flag goes out as 1 or 0, not as a boolean.
        event.addParam("has_vk_taxi", hasVkTaxi ? 1 : 0);
        event.send();
    }

    public static final void trackBuildRoute(String service, int groupId) {
        Analytics.EventBuilder event = Analytics.event("groups_addresses");
        event.addParam("action", "build_route");
        event.addParam("service", service);
        event.addParam("group_id", groupId);
        event.send();
    }

    /**
     * oid and gid are sent unchanged, as owner_id and market_item_id.
     */
    public static final void trackMarketCtaClick(String type, int oid, int gid) {
        Analytics.EventBuilder event = Analytics.event("market_cta_click");
        event.addParam("type", type);
        event.addParam("owner_id", oid);
        event.addParam("market_item_id", gid);
        event.send();
    }

    public static final void trackActionButton(String action, int ownerId, String source) {
        Analytics.EventBuilder event = Analytics.event("groups_action_button");
        event.addParam("action", action);
        // Negated with no sign check: -42 sends 42, and a positive id would go out negative.
        event.addParam("group_id", -ownerId);
        event.addParam("source", source);
        event.send();
    }

    public static final void trackGeoPermission(boolean allowed) {
        Analytics.EventBuilder event = Analytics.event("groups_addresses");
        event.addParam("action", "geo_request");
        // Sent as the string "allow" or "disallow".
        event.addParam("permission", allowed ? "allow" : "disallow");
        event.send();
    }

    public static final void trackArtist(int groupId) {
        CommunityScreenEvent screenEvent = new CommunityScreenEvent(groupId);
        screenEvent.setType("artist");
        screenEvent.send();
    }

    /**
     * Same guard and negation as trackOpenScreen, without the source param.
     */
    public static final void trackOpenScreenName(int ownerId, String name) {
        if (ownerId < 0) {
            Analytics.EventBuilder event = Analytics.event("open_screen");
            event.addParam("name", name);
            event.addParam("group_id", -ownerId);
            event.send();
        }
    }

    public static final void trackGroupInfoClick(int ownerId) {
        if (ownerId < 0) {
            Analytics.EventBuilder event = Analytics.event("group_info_click");
            // Only negative owner ids send the event, and this one passes ownerId to group_id
            // without negating it.
            event.addParam("group_id", ownerId);
            event.send();
        }
    }

    public static final void trackCounter(int groupId, String section) {
        // Sections outside COUNTERS are dropped without an event.
        if (COUNTERS.contains(section)) {
            CommunityScreenEvent screenEvent = new CommunityScreenEvent(groupId);
            screenEvent.setType("counters");
            screenEvent.setSection(section);
            screenEvent.send();
        }
    }

    public static final void trackOrderTaxi(int groupId) {
        Analytics.EventBuilder event = Analytics.event("groups_addresses");
        event.addParam("action", "order_taxi");
        event.addParam("group_id", groupId);
        event.send();
    }

    public static final void trackServerButton(int ownerId, String value) {
        // Only negative owner ids send the event, and ownerId is handed to CommunityScreenEvent as
        // it is.
        if (ownerId < 0) {
            CommunityScreenEvent screenEvent = new CommunityScreenEvent(ownerId);
            screenEvent.setType("server_button");
            screenEvent.setValue(value);
            screenEvent.send();
        }
    }
}
