/*
 * Opens the recipient's profile by id when one is known. With a null profile nothing opens, but
 * OPEN_PROFILE is still recorded.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.bridges.UsersBridgeHolder
import com.vk.dto.user.UserProfile

class MoneyTransferOpenProfileAction(private val profile: UserProfile?, private val context: Activity) : Function0<Unit> {
    override fun invoke() = perform()

    private fun perform() {
        profile?.let {
            UsersBridgeHolder.get().openProfile(context, it.id)
        }

        QRStatsTracker.instance.trackAction(QRStatsTracker.Action.OPEN_PROFILE)
    }
}
