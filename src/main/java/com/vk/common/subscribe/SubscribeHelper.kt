package com.vk.common.subscribe

import com.vk.api.friends.FriendsAddWithRecommendations

/** The requests that follow a profile. */
object SubscribeHelper {
    @JvmStatic
    fun createSubscribeRequest(uid: Int, source: String) = FriendsAddWithRecommendations(uid, source)
}
