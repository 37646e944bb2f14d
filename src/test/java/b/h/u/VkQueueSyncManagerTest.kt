/*
 * Tests queue sync against a stub API server that is started before each test. Subscribers receive
 * store changes until they are cancelled through their signal or dispatched by tag. A release that
 * fails partway keeps the params it did not release. Events build their queue names and parse
 * their payloads. tearDown releases the manager before it closes the server.
 */
package b.h.u

import apiserver.ApiStubServer
import b.h.u.b.AudioTrackReactionQueueEvent
import b.h.u.b.MoneyRequestUpdateQueueEvent
import b.h.u.b.UpdateCountersQueueEvent
import b.h.u.b.VkPayBalanceQueueEvent
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.VkApiManagerProvider
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException
import com.vk.queue.sync.QueueReleaser
import com.vk.queue.sync.api.QueueApiManager
import com.vk.queue.sync.d.QueueStorageManager
import com.vk.queue.sync.models.QueueAccessParams
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VkQueueSyncManagerTest {
    private lateinit var server: ApiStubServer

    @Before
    fun setUp() {
        server = StandIns.start()
    }

    @After
    fun tearDown() {
        VkQueueSyncManager.release()
        server.close()
    }

    /** Changes the store until the subscriber has the event (the queue may not be watched yet). */
    private fun <T> awaitEvent(received: LinkedBlockingQueue<T>, change: (Int) -> Unit): T {
        // Runs up to 100 rounds of 200 ms each, about 20 s in all. Each round changes the store
        // with the round number, so every write differs, and the first event received is returned.
        repeat(100) { i ->
            change(i)
            received.poll(200, TimeUnit.MILLISECONDS)?.let { return it }
        }
        throw AssertionError("No event arrived")
    }

    @Test
    fun storeChangesReachSubscribersUntilTheyCancel() {
        val balances = LinkedBlockingQueue<VkPayBalanceQueueEvent.Info>()
        val signal = VkQueueSyncManager.subscribe(VkPayBalanceQueueEvent(1), onNext = { balances.add(it) })
        // The balance written is 500 plus the round number, hence the check is >= 500 rather than
        // an exact value.
        val first = awaitEvent(balances) { server.setBalance(1, 500L + it) }
        assertTrue(first.balance >= 500)
        signal.cancel()
        // The pause gives the cancel time to take effect before the queue is emptied.
        Thread.sleep(300)
        balances.clear()
        server.setBalance(1, 42)
        // No event within a second of the change shows that the cancelled subscriber is no longer
        // fed.
        assertNull(balances.poll(1, TimeUnit.SECONDS))
    }

    @Test
    fun dispatchCancelsByTag() {
        val counters = LinkedBlockingQueue<UpdateCountersQueueEvent.Info>()
        VkQueueSyncManager.subscribe(UpdateCountersQueueEvent(1), tag = "menu", onNext = { counters.add(it) })
        val info = awaitEvent(counters) { server.setCounter(1, "friends", 3) }
        assertEquals(UpdateCountersQueueEvent.Info("friends", 3), info)
        // dispatch with the subscription's tag ends it the same way cancel does in the test above.
        VkQueueSyncManager.dispatch("menu")
        Thread.sleep(300)
        counters.clear()
        server.setCounter(1, "friends", 4)
        assertNull(counters.poll(1, TimeUnit.SECONDS))
    }

    @Test
    fun aReleaseThatFailsPartWayKeepsTheParamsItDidNotRelease() {
        val storage = QueueStorageManager()
        // a points at the stub's queue path; b points at /gone, which this test expects to fail
        // with an illegal response.
        storage.addAll(mapOf("a" to QueueAccessParams("a", "http://${server.host}/queue", "k1", 1),
            "b" to QueueAccessParams("b", "http://${server.host}/gone", "k2", 1)))
        val released = ArrayList<String>()
        assertThrows(VKApiIllegalResponseException::class.java) {
            QueueReleaser(QueueApiManager(1, VkApiManagerProvider()), storage).release(listOf("a", "b")) { released.addAll(it) }
        }
        // a was released and reported before b failed, and storage keeps only b.
        assertEquals(listOf("a"), released)
        assertEquals(setOf("b"), storage.getParamsFor(listOf("a", "b")).keys)
    }

    @Test
    fun eventsNameTheirQueuesAndParseTheirPayloads() {
        // Queue names join a prefix and the ids with underscores: moneyrequest_1_2_3 and
        // audtrack_5_a1.
        assertEquals("moneyrequest_1_2_3", MoneyRequestUpdateQueueEvent(1, 2, 3).getType())
        val money = MoneyRequestUpdateQueueEvent(1, 2, 3).parse(JSONObject("""{"data":{"request_id":2,"author_id":7,"sender_id":5,
            "transfered_amount":{"amount":100,"text":"100 ₽"},"total_amount":{"amount":300,"text":"300 ₽","currency":{"name":"USD"}},
            "users_count":2,"user_ids":[5,6]}}"""))
        // The payload's transfered_amount has no currency, yet the expected info holds RUB there.
        // total_amount's currency comes through as USD.
        assertEquals(MoneyRequestUpdateQueueEvent.Info(2, 7, 5, 100, "100 ₽", "RUB", 300, "300 ₽", "USD", 2, listOf(5, 6)), money)
        assertEquals("audtrack_5_a1", AudioTrackReactionQueueEvent(5, "a1").getType())
        assertEquals(AudioTrackReactionQueueEvent.Info(5, "like", 12),
            AudioTrackReactionQueueEvent(5, "a1").parse(JSONObject("""{"data":{"user_id":5,"reaction":"like","position":12}}""")))
    }
}
