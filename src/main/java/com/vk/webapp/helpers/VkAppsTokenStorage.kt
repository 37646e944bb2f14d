/*
 * Keeps per-app access tokens on the device. Scopes, expiry times, the user id and URL-to-app-id
 * mappings live in the plain "vk_apps_storage" preference group, while each token goes into
 * EncryptedPreference under a key made from the app id and scopes. saveToken records scopes,
 * expiry and owner together. getToken first compares the caller with the saved user, wiping the
 * storage on a mismatch, and then returns the token only until its expiry second has passed.
 */
package com.vk.webapp.helpers

import android.net.Uri
import com.vk.core.formatters.TimeAgoFormatter
import com.vk.core.preference.Preference
import com.vk.core.preference.crypto.EncryptedPreference

object VkAppsTokenStorage {

    /**
     * The stored Long is narrowed to Int, and it reads as 0 when no user has been saved yet.
     */
    private val currentUserId: Int?
        get() = Preference.getLong("vk_apps_storage", "user_id", 0L).toInt()

    private fun setTokenExpireDate(appId: Int, expiresDate: Long) {
        Preference.putLong("vk_apps_storage", expireDateKey(appId), expiresDate)
    }

    // Wipes the whole storage, then the app's encrypted token
    private fun clearSessionData(appId: Int, scopes: String) {
        Preference.clear("vk_apps_storage")
        EncryptedPreference.instance.remove(tokenKey(appId, scopes))
    }

    private fun appIdKey(href: String): String? {
        val uri = Uri.parse(href)
        // Only the first path segment is used, so "/myapp/page" maps to "app_myapp_id", and a URL
        // with no path gives no key.
        return if (uri.pathSegments.size <= 0) {
            null
        } else "app_" + uri.pathSegments[0] + "_id"
    }

    fun getAppId(urlHref: String): Int? {
        val key = appIdKey(urlHref)
        return if (key != null) {
            // This gives 0 when nothing is stored for this URL, and null only when the URL has no
            // path segment.
            Preference.getLong("vk_apps_storage", key, 0L).toInt()
        } else null
    }

    private fun scopesKey(appId: Int): String {
        return "app_" + appId + "_scopes"
    }

    fun getScopes(appId: Int): String? {
        return Preference.getString("vk_apps_storage", scopesKey(appId), null)
    }

    private fun setScopes(appId: Int, scopes: String) {
        Preference.putString("vk_apps_storage", scopesKey(appId), scopes)
    }

    private fun expireDateKey(appId: Int): String {
        return "app_" + appId + "_token_expire_date"
    }

    private fun getTokenExpireDate(appId: Int): Long {
        return Preference.getLong("vk_apps_storage", expireDateKey(appId), 0L)
    }

    private fun tokenKey(appId: Int, scopes: String): String {
        // Because scopes are part of the key, a token saved under other scopes cannot be read back
        // with these ones.
        return "app_${appId}_$scopes"
    }

    private fun isCurrentUser(userId: Int): Boolean {
        val currentUserId = currentUserId
        return currentUserId != null && userId == currentUserId
    }

    private fun setUserId(userIdValue: Int) {
        Preference.putLong("vk_apps_storage", "user_id", userIdValue.toLong())
    }

    fun saveToken(
        userId: Int,
        appId: Int,
        scopes: String,
        token: String,
        expiresSec: Long
    ) {
        // When the scopes change, the token under the old key is removed so it does not linger.
        // The expiry key depends only on the app, so it is simply overwritten.
        val oldScopes = getScopes(appId)
        if (oldScopes != scopes) {
            setScopes(appId, scopes)
            if (oldScopes != null) {
                EncryptedPreference.instance.remove(tokenKey(appId, oldScopes))
            }
        }
        // The expiry is kept in epoch seconds, so with now at 1000 s and expiresSec 3600 the
        // stored value is 4600.
        setTokenExpireDate(appId, TimeAgoFormatter.millisToSeconds(System.currentTimeMillis()) + expiresSec)
        EncryptedPreference.instance.put(tokenKey(appId, scopes), token)
        // One user id is kept for the whole storage, so saving for another user makes later reads
        // by the previous user wipe everything.
        setUserId(userId)
    }

    fun setAppId(urlHref: String, appIdValue: Int) {
        val key = appIdKey(urlHref)
        if (key != null) {
            Preference.putLong("vk_apps_storage", key, appIdValue.toLong())
        }
    }

    /**
     * This returns true when the storage was wiped. With no saved user the stored id reads as 0,
     * so any non-zero caller wipes it.
     */
    fun clearTokenUnlessUser(userId: Int, appId: Int, scopes: String): Boolean {
        return if (!isCurrentUser(userId)) {
            clearSessionData(appId, scopes)
            true
        } else {
            false
        }
    }

    fun getToken(userId: Int, appId: Int, scopes: String): String? {
        if (clearTokenUnlessUser(userId, appId, scopes)) {
            return null
        }
        val expires = getTokenExpireDate(appId)
        val now = TimeAgoFormatter.millisToSeconds(System.currentTimeMillis())
        // If no expiry is stored it reads as 0, so this gives null. A token is still returned in
        // the exact second it expires.
        return if (now > expires) {
            null
        } else EncryptedPreference.instance.get(tokenKey(appId, scopes))
    }
}
