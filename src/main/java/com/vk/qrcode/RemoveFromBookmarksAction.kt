/*
 * Calls addToFave on the link action for this profile; the callback it passes marks the profile
 * bookmarked and sets the sheet's peek height.
 */
package com.vk.qrcode

import com.vk.dto.user.UserProfile

internal class RemoveFromBookmarksAction(
    private val action: LinkQrAction,
    private val profile: UserProfile
) : Function0<Unit> {

    override fun invoke() {
        action.addToFave(profile) {
            profile.bookmarked = true
            QRViewUtils.sheet?.setPeekHeight(-2)
        }
        profile.bookmarked = false
    }
}
