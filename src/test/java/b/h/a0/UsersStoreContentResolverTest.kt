/*
 * Checks a user's round trip through UsersStoreContentResolver, backed by UsersContentProvider
 * registered in Robolectric under this app's authority. The user is saved, read, updated, logged
 * out and then deleted.
 */
package b.h.a0

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.vk.usersstore.contentprovider.UsersContentProvider
import android.content.pm.ProviderInfo

@RunWith(RobolectricTestRunner::class)
class UsersStoreContentResolverTest {
    @Test
    fun aUserRoundTripsThroughThisAppsProvider() {
        val context = RuntimeEnvironment.getApplication()
        // The provider is registered under this authority before any resolver call is made.
        Robolectric.setupContentProvider(UsersContentProvider::class.java, "com.dalsaza.lite.UsersContentProvider")
        assertTrue(UsersStoreContentResolver.saveUser(context, 7, "Anna", null, "token-1"))
        assertEquals(listOf("Anna" to "token-1"), UsersStoreContentResolver.getAllUsers(context).map { it.name to it.exchangeToken })
        assertTrue(UsersStoreContentResolver.updateUserEverywhere(context, 7, "Anna P.", "http://127.0.0.1/a.png", "token-2"))
        assertTrue(UsersStoreContentResolver.logoutUser(context, 7))
        val user = UsersStoreContentResolver.getAllUsers(context).single()
        assertEquals("Anna P." to "token-2", user.name to user.exchangeToken)
        // Logging out keeps the user with the updated name and token, but logged_in becomes false.
        assertFalse(user.logged_in)
        assertTrue(UsersStoreContentResolver.deleteUserEverywhere(context, 7))
        // After the delete, the store lists no users at all.
        assertEquals(emptyList<Any>(), UsersStoreContentResolver.getAllUsers(context))
    }
}
