/*
 * Stand-in for the messenger module's promotion reporter (the messenger is not in this project):
 * each report goes to the app's analytics as an event.
 */
package com.vk.im.engine.reporters

import com.vk.metrics.eventtracking.Event
import com.vk.metrics.eventtracking.VkTracker

object VkMePromoReporter {
    fun report(name: String, fromStickerPreview: Boolean, promoEnabled: Boolean, isTicketed: Boolean) {
        VkTracker.trackEvent(Event.builder().setName(name).addParam("from_preview", fromStickerPreview)
            .addParam("enabled", promoEnabled).addParam("ticketed", isTicketed).build())
    }
}
