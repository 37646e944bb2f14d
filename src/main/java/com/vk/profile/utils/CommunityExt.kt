package com.vk.profile.utils

import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.api.ExtendedUserProfile

/** What a profile's state allows: its privacy, requests and event dates. */
object CommunityExt {
    /** A closed user profile or a closed community, which only friends or members see. */
    @JvmStatic
    fun isPrivate(profile: ExtendedUserProfile) = profile.isClosed

    /** A friend request or membership request sent and not yet answered. */
    @JvmStatic
    fun hasPendingRequest(profile: ExtendedUserProfile) = profile.friendStatus == 1

    @JvmStatic
    fun isFinishedEvent(community: ExtendedCommunityProfile) =
        community.eventEndTime > 0 && community.eventEndTime < System.currentTimeMillis() / 1000
}
