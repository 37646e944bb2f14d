/*
 * Opens the user's profile by uid through the users bridge when a profile is present; OPEN_PROFILE
 * is recorded even when the profile is null.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.bridges.UsersBridgeProvider
import com.vk.dto.user.UserProfile

internal class OpenVkPayProfileAction(
    private val profile: UserProfile?,
    private val context: Activity
) : Function0<Unit> {

    override fun invoke() {
        profile?.run {
            UsersBridgeProvider.get().openProfile(context, uid)
        }
        QRStatsTracker.trackAction(QRStatsTracker.Action.OPEN_PROFILE)
    }
}
