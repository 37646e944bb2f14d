/*
 * Opens a chat with the profile's uid from the activity, passing false and no track data, then
 * logs SEND_MESSAGE.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.common.links.openChat
import com.vk.dto.user.UserProfile

internal class UserOpenMessageAction(
    private val context: Activity,
    private val profile: UserProfile
) : () -> Unit {

    override fun invoke() {
        openChat(context, profile.uid, false, trackData = null)
        QRStatsTracker.trackAction(QRStatsTracker.Action.SEND_MESSAGE)
    }
}
