package com.vk.qrcode

import com.vk.dto.user.UserProfile

/**
 * Marks the profile as bookmarked at once; the callback clears the flag and resizes the sheet.
 */
internal class UserAddToBookmarksAction(
    private val action: QRTypesLink,
    private val profile: UserProfile
) : () -> Unit {

    override fun invoke() {
        action.onOpened(profile) {
            profile.inBookmarks = false
            QRViewUtils.getCurrentSheet()?.updateContentHeight(-2)
        }
        profile.inBookmarks = true
    }
}
