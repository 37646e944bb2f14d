/*
 * Opens a chat with the group using its negated id, e.g. group 7 as -7, then records SEND_MESSAGE.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.common.links.openChat
import com.vk.dto.group.Group

class GroupSendMessageAction(private val context: Activity, private val group: Group) : Function0<Unit> {
    override fun invoke() = perform()

    private fun perform() {
        openChat(context, -group.id, false)

        QRStatsTracker.trackAction(QRStatsTracker.Action.SEND_MESSAGE)
    }
}
