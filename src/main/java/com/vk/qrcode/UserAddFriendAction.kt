/*
 * Sends a friend request for the profile's uid, subscribing while ignoring the result, and logs
 * ADD_FRIEND right after subscribing.
 */
package com.vk.qrcode

import com.vk.api.friends.FriendsAdd
import com.vk.core.extensions.subscribeIgnoringResult
import com.vk.dto.user.UserProfile

internal class UserAddFriendAction(private val profile: UserProfile) : () -> Unit {

    override fun invoke() {
        FriendsAdd(profile.uid, null).toObservable().subscribeIgnoringResult()
        QRStatsTracker.trackAction(QRStatsTracker.Action.ADD_FRIEND)
    }
}
