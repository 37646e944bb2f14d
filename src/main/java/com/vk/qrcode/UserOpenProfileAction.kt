/*
 * Opens the profile through the users bridge from the given activity, and records no QR stat.
 */
package com.vk.qrcode

import android.app.Activity
import com.vk.bridges.UsersBridgeProvider
import com.vk.dto.user.UserProfile

internal class UserOpenProfileAction(
    private val context: Activity,
    private val profile: UserProfile
) : () -> Unit {

    override fun invoke() {
        UsersBridgeProvider.get().openProfile(context, profile.uid)
    }
}
