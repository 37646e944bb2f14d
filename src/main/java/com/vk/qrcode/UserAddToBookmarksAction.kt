/*
 * Starts bookmarking the profile and marks it bookmarked at once. The callback passed to addToFave
 * resets bookmarked to false.
 */
package com.vk.qrcode

import com.vk.dto.user.UserProfile

internal class UserAddToBookmarksAction(
    private val action: LinkQrAction,
    private val profile: UserProfile
) : () -> Unit {

    override fun invoke() {
        action.addToFave(profile) {
            profile.bookmarked = false
            QRViewUtils.sheet?.setPeekHeight(-2)
        }
        profile.bookmarked = true
    }
}
