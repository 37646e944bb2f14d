package com.vk.pushes

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.StandIns
import com.dalsaza.lite.audio.player.PlayerService
import com.vk.api.base.ApiRequest
import com.vk.bridges.AuthBridge
import com.vk.pushes.cache.MessageNotificationCache
import com.vk.pushes.dto.MessageNotificationInfo
import com.vk.pushes.dto.PushMessage
import com.vk.pushes.j.NotificationBuilder
import com.vk.pushes.notifications.im.MessageNotification
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pushservice.PushService

@RunWith(RobolectricTestRunner::class)
class PushesTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val manager get() = context.getSystemService(NotificationManager::class.java)

    /**
     * The vararg named context shadows the class's context property here, and its pairs become a
     * JSON string under the context key. A null url leaves the url key out through listOfNotNull.
     * For example, data("wall_publish", url = null) holds only type, title, body and context.
     */
    private fun data(type: String, vararg context: Pair<String, Any>, url: String? = "https://example.org/$type") =
        listOfNotNull("type" to type, "title" to "Push $type", "body" to "Text of $type", "context" to JSONObject(context.toMap()).toString(),
            url?.let { "url" to it }).toMap()

    private fun push(type: String, vararg context: Pair<String, Any>) = PushService.deliver(data(type, *context))

    /** The notification of the push of that type, once it shows. */
    private fun shown(type: String): Notification {
        // Polls until a notification with that title exists. last picks the newest one when the
        // same type was pushed twice.
        StandIns.await { shadowOf(manager).allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == "Push $type" } }
        return shadowOf(manager).allNotifications.last { it.extras.getCharSequence(Notification.EXTRA_TITLE)?.toString() == "Push $type" }
    }

    @Test
    fun theSignedInHomeRegistersTheDeviceForPushesAndMakesTheChannelsAndSignOutUnregistersIt() {
        val server = StandIns.start()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Opening MainActivity signed in is what stores the device on the server.
        StandIns.await { server.stored("push_devices").isNotEmpty() }
        val device = server.stored("push_devices").single()
        assertEquals(PushService.token(), device.getString("token"))
        // The device belongs to user 1 and names its companion apps.
        assertEquals(listOf(1, "vk_client"), listOf(device.getInt("user_id"), device.getString("companion_apps")))
        // The channels are made on the subscriber's thread, the player's last.
        StandIns.await { manager.getNotificationChannel(PlayerService.CHANNEL_ID) != null }
        assertNotNull(manager.getNotificationChannel("default"))
        var done = false
        // Unregistering is asynchronous: the callback flips done, and the server is closed before
        // its stored devices are read.
        PushSubscriber.unregisterAsync(AuthBridge.accessToken(), "") { done = true }
        StandIns.await { done }
        server.close()
        // The device list is empty after unregistering.
        assertEquals(emptyList<JSONObject>(), server.stored("push_devices"))
    }

    @Test
    fun eachPushTypeBuildsItsOwnNotification() {
        val server = StandIns.start()
        // Channels are made directly here, since this test opens no MainActivity.
        NotificationChannelsController.initialize()
        push("friend", "user_id" to 5)
        val friend = shown("friend")
        assertEquals("Push friend", friend.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(listOf("Add", "Decline"), friend.actions.map { it.title.toString() })
        // The transfer's id and accept link come from the server, on the accept action.
        push("money_send", "tx_id" to 7, "from_id" to 2, "to_id" to 1)
        val money = shown("money_send")
        val accept = shadowOf(money.actions.single().actionIntent).savedIntent
        assertEquals(listOf(7, "https://pay.example.org/accept?transfer=7"), listOf(accept.getIntExtra("transfer_id", 0), accept.getStringExtra("accept_url")))
        // An unknown type opens its link; without one it shows nothing.
        push("wall_publish")
        assertEquals("https://example.org/wall_publish", shadowOf(shown("wall_publish").contentIntent).savedIntent.dataString)
        // createNotification returns null for this type when the url key is absent.
        assertNull(NotificationBuilder.createNotification(context, data("wall_publish", url = null)))
        // A message of the server's opens in the app.
        push("show_message", "title" to "News", "message" to "Read on", "button" to "Open", "url" to "https://example.org/news")
        val open = shadowOf(shown("show_message").contentIntent).savedIntent
        // The content intent targets PushOpenActivity and carries the message's title and button.
        assertEquals(listOf(PushOpenActivity::class.java.name, "News", "Open"), listOf(open.component!!.className, open.getStringExtra("title"), open.getStringExtra("button")))
        // A message shows only the peer's messages the cache holds.
        assertNull(NotificationBuilder.createNotification(context, data("msg", "peer_id" to 2)))
        val container = MessageNotification.MessageNotificationContainer(mapOf("title" to "Boris", "context" to "{\"peer_id\":2}"))
        // Caches two messages for peer 2, under a container built from the same title and context
        // as the push.
        MessageNotificationCache.put(2, MessageNotificationInfo(container, "Boris", null, listOf(PushMessage(1, "Boris", "Hi"), PushMessage(2, "Boris", "Are you there?")), null))
        push("msg", "peer_id" to 2)
        // The message notification is posted under the peer's tag, with the peer id 2 as its id.
        StandIns.await { shadowOf(manager).getNotification(MessageNotification.peerTag(2), 2) != null }
        val message = shadowOf(manager).getNotification(MessageNotification.peerTag(2), 2)
        server.close()
        // The messages are read back from the MessagingStyle in cache order.
        val style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(message)!!
        assertEquals(listOf("Hi", "Are you there?"), style.messages.map { it.text.toString() })
    }

    /**
     * Sends the chosen action's PendingIntent with a fill-in Intent, which is how RemoteInput
     * results reach the receiver.
     */
    private fun send(notification: Notification, action: Int, fill: Intent.() -> Unit = {}) {
        val intent = Intent().apply(fill)
        notification.actions[action].actionIntent.send(context, 0, intent)
    }

    @Test
    fun aNotificationsActionsAnswerThroughTheApiAndTellTheUser() {
        val server = StandIns.start()
        NotificationChannelsController.initialize()
        push("friend", "user_id" to 5)
        // Action 0 of a friend push is Add, as the previous test shows.
        send(shown("friend"), 0)
        StandIns.await { ShadowToast.getTextOfLatestToast() == "Done" }
        // Success cancels the notification.
        assertEquals(0, shadowOf(manager).allNotifications.size)
        val friends = ApiRequest<JSONObject>("friends.get").execute().getJSONObject("response").getJSONArray("items")
        // User 5 is now among the friends the API returns.
        assertEquals("[2,3,4,5]", friends.toString())
        // A failure is shown, and the notification stays for another try.
        push("friend", "user_id" to 99)
        send(shown("friend"), 0)
        StandIns.await { ShadowToast.getTextOfLatestToast()?.contains("not found") == true }
        // The failed request left the new notification in place.
        assertEquals(1, shadowOf(manager).allNotifications.size)
        // A reply typed in the notification becomes the comment.
        push("comment", "owner_id" to 1, "item_id" to 30, "reply_id" to 31, "type" to "post")
        val comment = shown("comment")
        // The reply is put under the RemoteInput key message, as a typed answer would be.
        send(comment, 0) { android.app.RemoteInput.addResultsToIntent(comment.actions[0].remoteInputs, this, Bundle().apply { putCharSequence("message", "Thanks!") }) }
        StandIns.await { server.stored("comments").any { it.optString("message") == "Thanks!" } }
        server.close()
        // The stored comment carries the post and reply ids from the push context, as strings.
        assertEquals(listOf("Thanks!", "30", "31"), server.stored("comments").last().let { listOf(it.getString("message"), it.getString("post_id"), it.getString("reply_to_comment")) })
    }
}
