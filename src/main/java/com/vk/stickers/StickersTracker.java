/*
 * Singleton that reports sticker UI events to VkTracker. Long-tap menu events go through
 * trackAction as one event, "stickers_action", with the specific action as a parameter. Toggle
 * changes instead build their own named events carrying an "enabled" value of "on" or "off".
 */
package com.vk.stickers;

import android.annotation.SuppressLint;

import com.vk.metrics.eventtracking.Event;
import com.vk.metrics.eventtracking.VkTracker;

@SuppressLint("WrongConstant")
public final class StickersTracker {

    public static final StickersTracker INSTANCE = new StickersTracker();

    private StickersTracker() {
    }

    /**
     * Only this path adds the "StatlogTracker" tracker and calls applyDefaults. The toggle events
     * below send their event without either.
     */
    private final void trackAction(String action) {
        VkTracker vkTracker = VkTracker.INSTANCE;
        Event.Builder builder = Event.Companion.builder();
        builder.setName("stickers_action");
        builder.addParam("action", action);
        builder.addTracker("StatlogTracker");
        builder.applyDefaults();
        vkTracker.trackEvent(builder.build());
    }

    public final void trackAnimatedStickersChange(boolean enable) {
        // Maps the flag to the string sent as the "enabled" parameter, so true is reported as
        // "on".
        String attrValue = enable ? "on" : "off";
        VkTracker vkTracker = VkTracker.INSTANCE;
        Event.Builder builder = Event.Companion.builder();
        builder.setName("UI.STICKERS.USE_ANIMATED_STICKERS_CHANGE");
        builder.addParam("enabled", attrValue);
        vkTracker.trackEvent(builder.build());
    }

    /**
     * Reported as a "stickers_action" event whose action parameter is "longtap_menu_favorites".
     */
    public final void trackLongTapMenuFavorites() {
        trackAction("longtap_menu_favorites");
    }

    public final void trackSuggestionsChange(boolean enable) {
        String attrValue = enable ? "on" : "off";
        VkTracker vkTracker = VkTracker.INSTANCE;
        Event.Builder builder = Event.Companion.builder();
        builder.setName("UI.STICKERS.USE_SUGGESTIONS_CHANGE");
        builder.addParam("enabled", attrValue);
        vkTracker.trackEvent(builder.build());
    }

    public final void trackLongTapMenuGift() {
        trackAction("longtap_menu_gift");
    }

    public final void trackLongTapMenuSend() {
        trackAction("longtap_menu_send");
    }

    public final void trackLongTapMenu() {
        trackAction("longtap_menu");
    }
}
