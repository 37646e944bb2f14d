package com.vk.bridges

import android.content.Context
import com.vk.dto.user.UserProfile

/** The friends screens and data that other modules open and read; the Application sets instance. */
interface FriendsBridge {
    fun openFriendsList(context: Context, uid: Int, ref: String)

    fun getFriends(): List<UserProfile>

    fun openGiftsCatalog(context: Context, userProfile: UserProfile?, ref: String)

    fun openFriendRequests(context: Context, ref: String)

    fun openFriendsRecommendations(context: Context, ref: String, showBack: Boolean)

    fun openGiftsCatalogForIds(context: Context, ids: List<Int>, ref: String)

    fun openCamera(context: Context, ref: String)

    fun openBirthdays(context: Context, ref: String)

    companion object {
        lateinit var instance: FriendsBridge
    }
}
