/*
 * Negative-button action that opens a chat with the profile's id and then records the SEND_MESSAGE
 * statistic.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.common.links.openChat
import com.vk.dto.user.UserProfile

internal class ProfileNegativeAction(
    private val context: Activity,
    private val profile: UserProfile
) : Function0<Unit> {

    override fun invoke() {
        openChat(context, profile.id, false, source = null)
        QRStatsTracker.trackAction(QRStatsTracker.Action.SEND_MESSAGE)
    }
}
