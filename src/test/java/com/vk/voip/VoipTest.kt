/*
 * Drives calls end to end against the server from StandIns.start(), which passes call signals
 * between users. The app's user has id 1; the test sends peers' signals with sendVoip and reads
 * what the app sent with voipSignals. Each test follows VoipViewModel's state, the call screen,
 * the started VoipService and the notifications as a call is invited, rung, answered and ended.
 * Signals go out only after awaitListening, since the app must be subscribed to receive them.
 * tearDown ends any call and closes the server after every test.
 */
package com.vk.voip

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.view.View
import com.dalsaza.lite.MainActivity
import com.dalsaza.lite.R
import com.dalsaza.lite.StandIns
import com.vk.profile.click
import com.vk.profile.layOut
import com.vk.profile.texts
import com.vk.profile.ui.BaseProfileFragment
import com.dalsaza.lite.FragmentWrapperActivity
import apiserver.ApiStubServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VoipTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Assigned at the start of every test; tearDown closes it.
     */
    private lateinit var server: ApiStubServer

    @After
    fun tearDown() {
        VoipViewModel.endCall()
        server.close()
    }

    /** The signals of type sent to the user, once there are count of them. */
    private fun signals(to: Int, type: String, count: Int = 1): List<JSONObject> {
        StandIns.await { server.voipSignals(to).count { it.optString("type") == type } >= count }
        return server.voipSignals(to).filter { it.optString("type") == type }
    }

    /** The call service the call started, created as the system would. */
    private fun startedService(): VoipService {
        // Waits for the app's request to start VoipService, takes that request off Robolectric's
        // queue, and then creates the service by hand, because Robolectric does not run started
        // services itself.
        StandIns.await { shadowOf(app).peekNextStartedService()?.component?.className == VoipService::class.java.name }
        shadowOf(app).nextStartedService
        return Robolectric.buildService(VoipService::class.java).create().get()
    }

    /** Waits for the count-th subscription to the user's call signals: what is sent later reaches it. */
    private fun awaitListening(count: Int) = StandIns.await { server.subscriptions("voip_1") >= count }

    /**
     * Clicks the view's inner R.id.btn child when it has one, and the view itself otherwise.
     */
    private fun View.tap(button: Int) = findViewById<View>(button).let { it.findViewById<View>(R.id.btn) ?: it }.performClick()

    @Test
    fun aCallFromAProfileReachesThePeerIsAnsweredAndHangingUpEndsItOnBothSides() {
        server = StandIns.start()
        val intent = BaseProfileFragment.Builder(2).createIntent(app)
        val profile = Robolectric.buildActivity(FragmentWrapperActivity::class.java, intent).setup().get()
        StandIns.await { profile.window.decorView.layOut(); "Call" in profile.window.decorView.texts() }
        profile.window.decorView.click("Call")
        // The Call button opens a popup offering the call kinds. Choosing audio is expected to put
        // the model into CallingPeer at once.
        shadowOf(app).latestPopupWindow.contentView.click("Audio call")
        assertEquals(VoipViewModel.State.CallingPeer, VoipViewModel.state())
        // The invite carries the caller's id and first name, plus a sessionGuid that every later
        // signal of this call repeats.
        val invite = signals(2, "invite").single()
        assertEquals(1, invite.getInt("user_id"))
        assertEquals("Anna", invite.getString("first_name"))
        val service = startedService()
        val screen = Robolectric.buildActivity(VoipCallActivity::class.java, VoipViewModel.createCallIntent()).setup().get()
        val guid = invite.getString("sessionGuid")
        awaitListening(1)
        server.sendVoip(2, 1, JSONObject().put("type", "ringing").put("sessionGuid", guid))
        StandIns.await { screen.window.decorView.layOut(); "Ringing…" in screen.window.decorView.texts() }
        assertTrue("Boris Ivanov" in screen.window.decorView.texts())
        server.sendVoip(2, 1, JSONObject().put("type", "accept").put("sessionGuid", guid))
        StandIns.await { VoipViewModel.state() == VoipViewModel.State.InCall }
        screen.window.decorView.findViewById<View>(R.id.btn_decline_ongoing).performClick()
        // Hanging up on the call screen sends the peer a decline with the same sessionGuid.
        assertEquals(guid, signals(2, "decline").single().getString("sessionGuid"))
        StandIns.await { screen.isFinishing }
        // The service was created by hand, so the test destroys it by hand.
        service.onDestroy()
    }

    @Test
    fun anIncomingInviteRingsInItsNotificationWhoseAcceptAnswersThePeerUntilTheyHangUp() {
        server = StandIns.start()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        awaitListening(1)
        server.sendVoip(3, 1, JSONObject().put("type", "invite").put("sessionGuid", "s1").put("support_video_request", true))
        // The invite is answered with ringing at once, and the call rings here.
        assertEquals("s1", signals(3, "ringing").single().getString("sessionGuid"))
        StandIns.await { VoipViewModel.state() == VoipViewModel.State.ReceivingCallFromPeer }
        assertEquals("Vera Smirnova", VoipViewModel.peerName())
        val service = startedService()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // While the call rings, exactly one notification is expected, on the incoming_calls
        // channel, and its second action accepts the call.
        val ringing = shadowOf(manager).allNotifications.single()
        assertEquals("incoming_calls", ringing.channelId)
        assertEquals("Vera Smirnova", ringing.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(listOf("Decline", "Accept"), ringing.actions.map { it.title.toString() })
        // Fires the Accept action's pending intent, just as a tap on the notification would.
        ringing.actions[1].actionIntent.send()
        StandIns.await { VoipViewModel.state() == VoipViewModel.State.InCall }
        assertEquals("s1", signals(3, "accept").single().getString("sessionGuid"))
        // The ongoing call's notification replaces the ringing one.
        StandIns.await { shadowOf(manager).allNotifications.single().channelId == "ongoing_call" }
        // The call's own long poll listens beside the app's.
        awaitListening(2)
        server.sendVoip(3, 1, JSONObject().put("type", "decline").put("sessionGuid", "s1"))
        StandIns.await { VoipViewModel.isIdle() }
        // Ending the call stops VoipService, and destroying the service leaves no notification
        // behind.
        assertEquals(VoipService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.onDestroy()
        assertEquals(0, shadowOf(manager).allNotifications.size)
    }

    @Test
    fun inTheCallThePeerIsToldOfTheMicrophoneAndCameraAndARefusedVideoRequest() {
        server = StandIns.start()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        awaitListening(1)
        server.sendVoip(4, 1, JSONObject().put("type", "invite").put("sessionGuid", "s2").put("support_video_request", true))
        StandIns.await { VoipViewModel.state() == VoipViewModel.State.ReceivingCallFromPeer }
        val screen = Robolectric.buildActivity(VoipCallActivity::class.java, VoipViewModel.createCallIntent()).setup().get()
        val view = screen.window.decorView
        view.tap(R.id.btn_accept_audio)
        StandIns.await { VoipViewModel.state() == VoipViewModel.State.InCall }
        view.findViewById<View>(R.id.btn_disable_mic).performClick()
        assertTrue(signals(4, "vk").single().getJSONObject("vk_payload").getBoolean("microphone_mute"))
        // The peer's camera turns on: this side is asked for its video, and refuses.
        server.sendVoip(4, 1, JSONObject().put("type", "cam").put("sessionGuid", "s2").put("video", true))
        // The video request counts as shown only when the model flags it and its action bar is
        // visible after layout.
        StandIns.await { view.layOut(); VoipViewModel.hasVideoRequest() && view.findViewById<View>(R.id.fl_video_request_actions).isShown }
        view.tap(R.id.video_request_never)
        // The refusal is the second vk signal, after the mute, so two are awaited and the last one
        // is read.
        assertEquals("vk_decline_video_request", signals(4, "vk", 2).last().getString("subtype"))
        // This side's camera goes on: the peer is told.
        view.findViewById<View>(R.id.btn_cam).performClick()
        assertTrue(signals(4, "cam").single().getBoolean("video"))
        assertTrue(VoipViewModel.isLocalVideoEnabled())
        // The peer mutes: their microphone shows off.
        server.sendVoip(4, 1, JSONObject().put("type", "vk").put("subtype", "vk_microphone").put("sessionGuid", "s2")
            .put("vk_payload", JSONObject().put("microphone_mute", true)))
        // The peer's vk_microphone signal with microphone_mute true turns the remote microphone
        // off in the model.
        StandIns.await { !VoipViewModel.isRemoteMicEnabled() }
        view.findViewById<View>(R.id.btn_decline_ongoing).performClick()
        assertEquals("s2", signals(4, "decline").single().getString("sessionGuid"))
    }

    @Test
    fun declinedFromItsNotificationAnInviteSendsTheDecline() {
        server = StandIns.start()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        awaitListening(1)
        // This invite has video true, so the notification's title names a video call; its first
        // action declines.
        server.sendVoip(5, 1, JSONObject().put("type", "invite").put("sessionGuid", "s3").put("video", true))
        StandIns.await { VoipViewModel.state() == VoipViewModel.State.ReceivingCallFromPeer }
        startedService()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val ringing = shadowOf(manager).allNotifications.single()
        assertEquals("Incoming video call", ringing.extras.getString(Notification.EXTRA_TITLE))
        ringing.actions[0].actionIntent.send()
        StandIns.await { VoipViewModel.isIdle() }
        assertEquals("s3", signals(5, "decline").single().getString("sessionGuid"))
    }

    @Test
    fun aBusyPeerLeavesTheCallUnansweredWithItsCallBack() {
        server = StandIns.start()
        val peer = com.vk.dto.user.UserProfile().apply { uid = 3; firstName = "Vera"; fullName = "Vera Smirnova" }
        // startCall alone sends the invite here, with no profile screen involved.
        VoipViewModel.startCall(peer, "test", false)
        val guid = signals(3, "invite").single().getString("sessionGuid")
        startedService()
        awaitListening(1)
        val screen = Robolectric.buildActivity(VoipCallActivity::class.java, VoipViewModel.createCallIntent()).setup().get()
        // A decline with subtype busy is expected to finish the call while the screen shows its
        // callback actions.
        server.sendVoip(3, 1, JSONObject().put("type", "decline").put("subtype", "busy").put("sessionGuid", guid))
        StandIns.await { VoipViewModel.isCallFinished() }
        val view = screen.window.decorView
        view.layOut()
        assertTrue(view.findViewById<View>(R.id.fl_callback_actions).isShown)
        assertTrue(listOf("Close", "Call back", "Leave a voice message").all { it in view.texts() })
        view.tap(R.id.btn_callback)
        assertEquals(VoipViewModel.State.CallingPeer, VoipViewModel.state())
        // Calling back starts a new call: a second invite whose sessionGuid differs from the
        // first.
        assertTrue(signals(3, "invite", 2).last().getString("sessionGuid") != guid)
    }
}
