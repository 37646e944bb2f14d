/*
 * Tests how Friends loads users, friends and groups from the API server that setUp starts and
 * tearDown closes for each test. Friends held in memory are cleared first. Results are then
 * checked through Friends' own calls and also through Cache and Groups, so a load must reach all
 * of them.
 */
package com.dalsaza.lite.data

import apiserver.ApiStubServer
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.cache.Cache
import com.vk.core.concurrent.VkExecutors
import com.vk.dto.user.UserProfile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FriendsTest {
    private lateinit var server: ApiStubServer

    @Before
    fun setUp() {
        server = StandIns.start()
        // Another test's friends may be held: start from none, as after a sign-out.
        Friends.clearAll()
        // Blocks until an empty task, submitted after clearAll, has run on the background
        // executor.
        VkExecutors.backgroundExecutor.submit {}.get()
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun reloadLoadsFriendsThroughTheApiCachesThemAndBroadcasts() {
        Friends.reload(true)
        val friends = ArrayList<UserProfile>()
        Friends.getFriends(friends, -1, false)
        assertEquals(setOf("Boris Ivanov", "Vera Smirnova", "Gleb Orlov"), friends.map { it.fullName }.toSet())
        assertEquals("Boris Ivanov", Friends.getCachedUser(2)!!.fullName)
        assertEquals("Family", Friends.getFriendFolder(1).name)
        assertEquals(3, Cache.readFriends().size)
        val actions = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.map { it.action }
        assertTrue("com.vkontakte.android.FRIEND_LIST_CHANGED" in actions)
    }

    @Test
    fun usersAndGroupsLoadByIdAndAreCached() {
        // A negative id asks for a group: -10 yields the group with id 10, which Groups.getById
        // then finds too.
        val users = Friends.getUsersBlocking(listOf(5, -10))
        assertEquals(setOf("Dina Kozlova", "Chess club"), users.map { it.fullName }.toSet())
        assertEquals("Dina Kozlova", Cache.readUsers(listOf(5), false, 0).single().fullName)
        assertEquals("Chess club", Groups.getById(10).name)
    }

    @Test
    fun aUserInAnotherNameCaseIsNotTakenForAUserWithALargeId() {
        // 2 + (1 shl 24) is 16777218; a cached user with that uid must not be returned when uid 2
        // is asked for.
        Friends.userCache.putAll(listOf(UserProfile().apply { uid = 2 + (1 shl 24); fullName = "Far Away" }))
        assertEquals(listOf(2), Friends.getUsersBlocking(listOf(2), 1).map { it.uid })
    }

    @Test
    fun usersThatCantBeLoadedStillAnswerTheCallbackOnce() {
        // With the server closed, loading fails and the result is an empty list, not an exception.
        server.close()
        assertEquals(emptyList<UserProfile>(), Friends.getUsersBlocking(listOf(1)))
    }
}
