/*
 * Keeps a call running as an Android foreground service for as long as the call view model is not
 * idle. On creation it subscribes to call events from the shared RxBus, posts the call
 * notification, starts long polling and optional orientation tracking, and sets the shared
 * isActive flag. Events are handled on the main thread, where they rebuild the notification, take
 * or drop the proximity wake lock, and update or dismiss picture-in-picture. onDestroy disposes
 * the subscription first and then undoes each of these steps.
 */
package com.vk.voip

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.os.PowerManager.WakeLock

import androidx.core.app.NotificationCompat

import b.h.v.RxBus
import com.dalsaza.lite.R

import com.vk.pushes.notifications.base.BaseNotification

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.android.schedulers.AndroidSchedulers

class VoipService : Service() {

    /**
     * isActive can be read anywhere but is set only here: it becomes true in onCreate for a
     * non-idle call and false in onDestroy.
     */
    companion object {
        private val TAG = VoipService.javaClass.simpleName
        /**
         * The same id is used by startForeground, notify and cancel, so each rebuilt notification
         * replaces the previous one.
         */
        private const val VOIP_NOTIFICATION = 12000
        var isActive: Boolean = false
            private set
            get() {
                return field
            }
    }

    private var callSubscription: Disposable? = null
    private var pipController: PipController? = null
    /**
     * Holds the isPipEnabled value last passed to the controller, so that a CallUpdateEvent only
     * refreshes PiP when the value has changed.
     */
    private var pipWasActive: Boolean = false

    private var proximityWakeLock: WakeLock? = null
    /**
     * Set only after acquire succeeds, so updateProximityLock acts only when the desired state
     * changes.
     */
    private var proximityLockHeld: Boolean = false
    /**
     * Starts false, so the proximity lock is first taken only after a VisibilityEvent reports the
     * call screen as visible.
     */
    private var callVisible: Boolean = false

    private var longPoll: VoipLongPoll? = null

    private fun handleEvent(e: Any) {
        when (e) {
            is VoipViewModel.StateChangedEvent,
            is VoipViewModel.CallInfoEvent -> {
                (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).notify(VOIP_NOTIFICATION, createNotification())
                // A finished call dismisses the PiP controller.
                if (VoipViewModel.isCallFinished()) {
                    enterPip()
                }
            }
            is VoipViewModel.CallUpdateEvent -> {
                updateProximityLock()
                // Once the call is finished, PiP is left alone, because the finished branch above
                // has already dismissed it.
                if (!VoipViewModel.isCallFinished() && pipWasActive != VoipViewModel.isPipEnabled()) {
                    updatePipState()
                }
            }
            is VoipCallActivity.VisibilityEvent -> {
                callVisible = e.isVisible
                updateProximityLock()
            }
            is VoipCallActivity.PipRequestEvent -> {
                updatePipState()
            }
        }
    }

    override fun onCreate() {
        VoipUtils.VoipLogger.info(TAG, "onCreate")
        super.onCreate()
        // An idle view model means there is no call to serve, so the service stops without
        // subscribing or going foreground.
        if (!VoipViewModel.isIdle()) {
            pipController = PipController(this)

            if (VoipWrapper.isVideoOrientationEnabled()) {
                VoipOrientationListener.start(this) { VoipViewModel.setOrientation(it) }
            }

            // observeOn runs handleEvent on the main thread, so the fields of this class are only
            // touched there.
            callSubscription = RxBus.getInstance().events.filter(CallEventFilter)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { e -> handleEvent(e) })
            startForeground(VOIP_NOTIFICATION, createNotification())
            // isActive is still false at this point, so this call computes shouldHold as false and
            // does not take the lock.
            updateProximityLock()
            isActive = true
            updatePipState()
            longPoll = VoipLongPoll()
            longPoll!!.start()
        } else {
            stopSelf()
        }
    }

    override fun onDestroy() {
        VoipUtils.VoipLogger.info(TAG, "onDestroy")
        // Disposing first stops events from re-posting the notification or re-taking the lock
        // during teardown; the null-safe calls also cover the idle path, where nothing was
        // created.
        callSubscription?.dispose()
        cancelNotification()
        enterPip()
        releaseProximityLock()
        VoipOrientationListener.stop()
        longPoll?.stop()
        longPoll = null
        isActive = false
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder? {
        // Returning null means the service can only be started, not bound.
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        VoipUtils.VoipLogger.info(TAG, "onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }

    private fun cancelNotification() {
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(VOIP_NOTIFICATION)
    }

    /**
     * For example, if the state is ReceivingCallFromPeer, the call is not yet accepted and it is a
     * video call, the notification uses the incoming_calls channel, the videocam icon and the
     * ACCEPT_VIDEO action. After the call is accepted, the next rebuild switches to ongoing_call
     * with a single hang-up action.
     */
    private fun createNotification(): Notification {
        VoipUtils.VoipLogger.info(TAG, "createNotification voipState = ${VoipViewModel.state()}")
        val isReceivingCall = VoipViewModel.state() == VoipViewModel.State.ReceivingCallFromPeer
                && !VoipViewModel.isAccepted()
        val channelId = if (isReceivingCall) "incoming_calls" else "ongoing_call"
        val builder = NotificationCompat.Builder(this, channelId)
        if (isReceivingCall) {
            val smallIcon = if (VoipViewModel.isVideoCall()) R.drawable.ic_videocam_24 else R.drawable.ic_phone_24
            val title = if (VoipViewModel.isVideoCall()) R.string.voip_incoming_video_call_notification else R.string.voip_incoming_audio_call_notification
            builder.setSmallIcon(smallIcon)
                    .setContentTitle(getString(title))
                    .setContentText(VoipViewModel.peerName())

            // Accept and decline buttons are handled by VoipActionsReceiver
            val accept = Intent(this, VoipActionsReceiver::class.java)
            accept.action = if (VoipViewModel.isVideoCall()) "com.vk.voip.action.ACCEPT_VIDEO" else "com.vk.voip.action.ACCEPT"
            // Each PendingIntent gets a fresh request code from BaseNotification.nextId(), so the
            // accept, decline and open intents stay separate and do not overwrite each other.
            val acceptCallPendingIntent = PendingIntent.getBroadcast(this, BaseNotification.nextId(), accept, PendingIntent.FLAG_UPDATE_CURRENT)
            val acceptCallAction = NotificationCompat.Action.Builder(R.drawable.ic_call, getString(R.string.voip_accept), acceptCallPendingIntent).build()
            val decline = Intent(this, VoipActionsReceiver::class.java)
            decline.action = "com.vk.voip.action.DECLINE"
            val declineCallPendingIntent = PendingIntent.getBroadcast(this, BaseNotification.nextId(), decline, PendingIntent.FLAG_UPDATE_CURRENT)
            val declineCallAction = NotificationCompat.Action.Builder(R.drawable.ic_call_end, getString(R.string.voip_decline), declineCallPendingIntent).build()

            // Incoming call shows the call screen in full screen
            val openCallIntent = PendingIntent.getActivity(this, BaseNotification.nextId(), VoipViewModel.createCallIntent(), PendingIntent.FLAG_UPDATE_CURRENT)
            builder.setFullScreenIntent(openCallIntent, true)
            // Decline is added before accept, so it is listed first.
            builder.addAction(declineCallAction)
            builder.addAction(acceptCallAction)

            builder.setCategory(NotificationCompat.CATEGORY_CALL)
            // Priority only matters before notification channels exist; on newer systems the
            // channel controls importance.
            builder.priority = Notification.PRIORITY_MAX
        } else {
            // This branch uses the audio-call title and phone icon for video calls as well.
            builder.setSmallIcon(R.drawable.ic_phone_24)
                    .setContentTitle(getString(R.string.voip_incoming_audio_call_notification))
                    .setContentText(getString(R.string.voip_text_call_in_progress))

            val endCallIntent = Intent(this, VoipActionsReceiver::class.java)
            // Hang-up sends the same DECLINE action as rejecting an incoming call.
            endCallIntent.action = "com.vk.voip.action.DECLINE"
            val endCallPendingIntent = PendingIntent.getBroadcast(this, BaseNotification.nextId(), endCallIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            val hungUpAction = NotificationCompat.Action.Builder(R.drawable.ic_call_end, getString(R.string.voip_hung_up), endCallPendingIntent).build()
            builder.addAction(hungUpAction)

            val openCallIntent = PendingIntent.getActivity(this, BaseNotification.nextId(), VoipViewModel.createCallIntent(), PendingIntent.FLAG_UPDATE_CURRENT)
            builder.setContentIntent(openCallIntent)
            builder.setCategory(NotificationCompat.CATEGORY_CALL)
            builder.priority = Notification.PRIORITY_LOW
        }
        return builder.build()
    }

    private fun enterPip() {
        // Dismisses PiP; this does nothing when no controller was created.
        pipController?.dismiss()
    }

    private fun updatePipState() {
        // Stores the value before update() so the next CallUpdateEvent compares against what the
        // controller was last given.
        pipWasActive = VoipViewModel.isPipEnabled()
        pipController?.update()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun acquireProximityLock() {
        try {
            // The lock is created lazily; release sets it to null, so the next acquire builds a
            // new one.
            if (proximityWakeLock == null) {
                val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
                proximityWakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "vkapp:vk_call_proximity")
            }
            proximityWakeLock?.acquire()
            // If acquire throws, the flag stays false and a later updateProximityLock tries again.
            proximityLockHeld = true
        } catch (x: Exception) {
            VoipUtils.VoipLogger.error(TAG, "Failed to initialize proximity lock", x)
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun releaseProximityLock() {
        try {
            // Flag 1 is RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY, so the screen stays off until nothing
            // is near the sensor.
            proximityWakeLock?.release(1)
            proximityWakeLock = null
            proximityLockHeld = false
        } catch (x: Exception) {
            VoipUtils.VoipLogger.error(TAG, "Failed to release proximity lock", x)
        }
    }

    private fun updateProximityLock() {
        // The lock is held only while the service is active, the call screen is visible, a call is
        // in progress, proximity handling is not turned off, and the user is neither being rung
        // nor recording an audio message. During an incoming ring the user needs the screen to
        // answer.
        val shouldHold = isActive && callVisible
                && !VoipViewModel.isIdle()
                && !VoipViewModel.isProximityLockDisabled()
                && !VoipViewModel.isProximitySensorIgnored()
                && VoipViewModel.state() != VoipViewModel.State.ReceivingCallFromPeer
                && VoipViewModel.state() != VoipViewModel.State.RecordingAudioMessage
        if (!proximityLockHeld && shouldHold) {
            acquireProximityLock()
        } else if (proximityLockHeld && !shouldHold) {
            releaseProximityLock()
        }
    }

    // Passes only the events handled in handleEvent
    private object CallEventFilter : Predicate<Any> {
        /**
         * Must list exactly the event types handleEvent handles; any type missing here never
         * reaches it.
         */
        override fun test(o: Any): Boolean {
            return o is VoipViewModel.StateChangedEvent
                    || o is VoipViewModel.CallInfoEvent
                    || o is VoipViewModel.CallUpdateEvent
                    || o is VoipCallActivity.VisibilityEvent
                    || o is VoipCallActivity.PipRequestEvent
        }
    }

}
