package com.vk.auth.main

import android.content.Context

/** The users that have signed in on this device, shared by the apps that keep them. */
interface UsersStore {
    data class User(
        val userId: Int,
        val name: String,
        val avatar: String?,
        val exchangeToken: String?,
        val logged_in: Boolean,
        val timestamp: Long,
    )

    fun getAllUsers(context: Context): List<User>

    fun deleteUserEverywhere(context: Context, userId: Int): Boolean

    fun updateUserEverywhere(context: Context, userId: Int, name: String, avatar: String?, exchangeToken: String?): Boolean

    fun deleteUsersOlderThanEverywhere(context: Context, timestamp: Long): Boolean

    fun logoutUser(context: Context, userId: Int): Boolean

    fun saveUser(context: Context, userId: Int, name: String, avatar: String?, exchangeToken: String?): Boolean
}
