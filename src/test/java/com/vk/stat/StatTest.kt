/*
 * Logs three blocking events through Stat, sends product events, and checks them on the server.
 * Each event must carry the id of the one before it. The profile event must also carry the last
 * navigation's id and name, plus its owner_id param. A second send must not resend anything, and
 * benchmark events go out on their own call.
 */
package com.vk.stat

import com.dalsaza.lite.StandIns
import com.vk.stat.model.StatEvent
import com.vk.stat.model.StatEvent.Type
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatTest {
    @Test
    fun theLogChainsEventsAndSendsEachOnce() {
        val server = StandIns.start()
        // Polls until reading Stat.state no longer throws, so logging only starts once Stat is
        // ready.
        StandIns.await { runCatching { Stat.state }.isSuccess }
        Stat.logEvent(StatEvent(Type.NAVIGATION, "feed", isBlocking = true), true)
        Stat.logEvent(StatEvent(Type.CLICK, "like", isBlocking = true), true)
        Stat.logEvent(StatEvent(Type.NAVIGATION, "profile", mapOf("owner_id" to 2), isBlocking = true), true)
        Stat.sendProductEvents(true)
        fun sent() = server.events.filter { it.optString("name") in setOf("feed", "like", "profile") }
        StandIns.await { sent().size >= 3 }
        // Takes the first three matching events. They are already in send order, as the next
        // assertion checks.
        val (feed, like, profile) = sent()
        assertEquals(listOf("feed", "like", "profile"), sent().map { it.getString("name") })
        assertEquals(feed.getInt("id"), like.getInt("prev_event_id"))
        assertEquals(like.getInt("id"), profile.getInt("prev_event_id"))
        // "like" is a click, not a navigation, so the last navigation before "profile" is still
        // "feed".
        assertEquals(listOf(feed.getInt("id"), "feed"), listOf(profile.getInt("prev_nav_id"), profile.getString("prev_nav_name")))
        assertEquals(2, profile.getInt("owner_id"))
        Stat.sendProductEvents(true)
        // The action thread runs in order: once a blocking event is written, the second send is done.
        Stat.logEvent(StatEvent(Type.APP_START, "start", isBlocking = true), true)
        assertEquals(3, sent().size)
        // Benchmark events go out too while nothing suppresses them.
        Stat.sendBenchmarkEvents(true)
        StandIns.await { server.events.any { it.optString("name") == "start" } }
        server.close()
    }
}
