/*
 * Sends the social graph's screen events to analytics. Both calls send one social_graph event and
 * differ only in its action param, action or skip.
 */
package com.dalsaza.lite

import com.dalsaza.lite.data.Analytics
import com.vk.socialgraph.SocialStatSender

/** The social graph's screen actions as analytics events. */
object SocialGraphStats : SocialStatSender {
    override fun sendScreenAction(screen: SocialStatSender.Screen, status: SocialStatSender.Status) = track("action", screen, status)

    override fun skipScreenAction(screen: SocialStatSender.Screen, status: SocialStatSender.Status) = track("skip", screen, status)

    /**
     * The screen and status values are their enum constant names in lower case.
     */
    private fun track(action: String, screen: SocialStatSender.Screen, status: SocialStatSender.Status) =
        Analytics.event("social_graph").addParam("screen", screen.name.lowercase()).addParam("action", action)
            .addParam("status", status.name.lowercase()).send()
}
