/*
 * Checks VkAppsTokenStorage under Robolectric. A saved token reads back only for the same user, id
 * and scopes. Its plain text appears in none of the values of the encrypted_preferences shared
 * preferences. A save with other scopes or a negative lifetime leaves nothing readable, and a read
 * for another user leaves neither token nor scopes.
 */
package com.vk.webapp

import android.content.Context
import com.vk.webapp.helpers.VkAppsTokenStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VkAppsTokenStorageTest {
    @Test
    fun aMiniAppsTokenIsKeptEncryptedForItsUserAndScopesUntilItExpires() {
        VkAppsTokenStorage.saveToken(1, 7, "friends", "token-one", 3600)
        assertEquals("token-one", VkAppsTokenStorage.getToken(1, 7, "friends"))
        val stored = RuntimeEnvironment.getApplication().getSharedPreferences("encrypted_preferences", Context.MODE_PRIVATE).all.values
        // joinToString puts every stored value into one string, so the token's text anywhere in
        // the preferences fails the check.
        assertFalse(stored.joinToString().contains("token-one"))
        assertNull(VkAppsTokenStorage.getToken(1, 7, "photos"))
        // New scopes drop the old token; an expired one reads as none.
        VkAppsTokenStorage.saveToken(1, 7, "photos", "token-two", -1)
        assertNull(VkAppsTokenStorage.getToken(1, 7, "friends"))
        assertNull(VkAppsTokenStorage.getToken(1, 7, "photos"))
        // Another user wipes the storage.
        VkAppsTokenStorage.saveToken(1, 7, "photos", "token-three", 3600)
        assertNull(VkAppsTokenStorage.getToken(2, 7, "photos"))
        assertNull(VkAppsTokenStorage.getScopes(7))
    }
}
