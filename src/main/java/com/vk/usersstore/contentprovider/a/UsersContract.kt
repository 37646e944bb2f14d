/*
 * Builds content URIs for a users provider; the authority is always the given name plus a fixed
 * provider suffix.
 */
package com.vk.usersstore.contentprovider.a

import android.content.ContentUris
import android.net.Uri

object UsersContract {
    object Uris {
        fun buildUsersUri(packageName: String): Uri {
            return Uri.withAppendedPath(UsersContract.buildAuthorityUri(packageName), "users")
        }

        fun buildUserUri(packageName: String, userId: Int): Uri = ContentUris.withAppendedId(buildUsersUri(packageName), userId.toLong())
    }

    fun buildAuthorityUri(contentAuthority: String): Uri = Uri.Builder()
            .scheme("content").authority(buildAuthority(contentAuthority)).build()

    fun buildAuthority(contentAuthority: String) = "$contentAuthority.UsersContentProvider"
}
