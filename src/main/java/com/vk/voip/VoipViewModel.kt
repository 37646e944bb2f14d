package com.vk.voip

import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.os.SystemClock
import android.util.Log
import androidx.core.content.ContextCompat
import b.h.v.RxBus
import com.dalsaza.lite.R
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.api.base.ApiRequest
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ToastUtils
import com.vk.dto.common.VerifyInfo
import com.vk.dto.photo.Photo
import com.vk.dto.user.UserProfile
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * The call as the screens see it: its state (Idle, calling, ringing, connecting, in the call, finished
 * unanswered, recording an audio message), the peer, the devices on both sides and the requests
 * between them. It binds the call engine (VoipWrapper) to the app: the engine's messages go to the
 * peer through the API (messages.sendVoipMessage), its steps come back through the binding. Each
 * change is posted on the app's bus (StateChangedEvent, CallInfoEvent, CallUpdateEvent).
 */
object VoipViewModel {
    enum class State { Idle, CallingPeer, ReceivingCallFromPeer, Connecting, InCall, Finished, RecordingAudioMessage }

    /** A change of the call: what the call's screens and service follow. */
    abstract class Event

    /** The call's state changed (to state). */
    class StateChangedEvent(val state: State) : Event()

    /** The call has its peer (name, photo). */
    class CallInfoEvent : Event()

    /** A device, request or the duration changed. */
    class CallUpdateEvent : Event()

    /** The peer's photo at full size and the part of it that the profile shows. */
    class BigPhotoInfo(val photo: Photo, val cropRect: RectF)

    private const val TAG = "VoipViewModel"

    private var state = State.Idle
    private var previousState = State.Idle
    private var peer: UserProfile? = null
    private var callId = ""
    private var videoCall = false
    private var outgoing = false
    private var accepted = false
    private var restored = false
    private var canCallBack = false
    private var ringing = false
    private var inCallSince = 0L
    private var localVideo = false
    private var remoteVideo = false
    private var micEnabled = true
    private var remoteMicEnabled = true
    private var loudspeaker = false
    private var localChangeTime = 0L
    private var remoteChangeTime = 0L
    private var remoteRotation: Int? = null
    private var orientation = 0
    private var videoRequestDismissed = false
    private var videoRequestDeclinedByPeer = false
    private var shield = ""
    private var maskId = ""
    private var maskChanged = false
    private var ticker: Disposable? = null

    init {
        VoipWrapper.setAppBinding(createBinding())
        RxBus.getInstance().events.ofType(HeadsetTracker.HeadsetEvent::class.java).subscribe {
            if (HeadsetTracker.INSTANCE.isHeadsetConnected() && loudspeaker) VoipWrapper.setLoudspeaker(false)
            post(CallUpdateEvent())
        }
    }

    /** Sets the engine's binding up (the start calls it before the long poll reads the peers' messages). */
    @JvmStatic
    fun init() = Unit

    private fun createBinding() = VoipAppBinding().apply {
        context = { AppContextHolder.context }
        reportException = { Log.e(TAG, it) }
        md5 = { text -> MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) } }
        masksEngineFolder = { AppContextHolder.context.filesDir.resolve("masks").path }
        isPreallocateEnabled = { false }
        // the app has no call sounds of its own: the incoming call's notification rings
        incomingCallSoundResource = { "" }
        reportQuality = { _, _, quality -> Log.i(TAG, "quality $quality") }
        reportPeerOrientation = { _, guid, degrees -> onMain(guid) { remoteRotation = degrees; remoteChanged() } }
        respondMaskUsageReportFromRemote = { _, _, mask -> Log.i(TAG, "peer's mask $mask") }
        sendVoipMessage = { peerId, message, isInvite, _ ->
            ApiRequest<JSONObject>("messages.sendVoipMessage").addParam("peer_id", peerId).addParam("message", message.toString())
                .addParam("is_invite", isInvite).toObservable().subscribe({}, { Log.e(TAG, "sendVoipMessage", it) })
        }
        currentOrientation = { orientation }
        currentUserId = { VKAccountManager.getCurrent().uid }
        respondToVideoRequestDeclinedByRemote = { _, guid -> onMain(guid) { videoRequestDeclinedByPeer = true; remoteChanged() } }
        respondTextEvent = { tag, text -> Log.i(tag, text) }
        respondToRingingOnRemoteSide = { onMain(null) { ringing = true; post(CallUpdateEvent()) } }
        respondToLocalCameraFailed = { onMain(null) { localVideo = false; localChanged() } }
        respondToLocalCameraStateChanged = { on -> onMain(null) { localVideo = on; localChanged() } }
        respondToLocalLoudspeakerStateChanged = { on -> onMain(null) { loudspeaker = on; localChanged() } }
        respondToConnectedDisconnected = { _, connected ->
            onMain(null) {
                if (connected) inCallSince = SystemClock.elapsedRealtime()
                VoipStatManager.onEvent(if (connected) VoipStatManager.VoipEvent.ConnectionEstablished else VoipStatManager.VoipEvent.ConnectionLost)
                setState(if (connected) State.InCall else State.Connecting)
            }
        }
        respondToRemoteCamStateChange = { on -> onMain(null) { remoteVideo = on; videoRequestDismissed = false; remoteChanged() } }
        respondToActiveCallStarted = { _, _ -> onMain(null) { setState(State.Connecting) } }
        respondToRelayConnectionEstablished = { _, _ -> Unit }
        respondToRemoteMicOnOff = { _, guid, on -> onMain(guid) { remoteMicEnabled = on; remoteChanged() } }
        respondToRelayIpReceived = { ip -> Log.i(TAG, "relay $ip") }
        respondToOutgoingStarted = { _, guid, _ -> onMain(null) { callId = guid.orEmpty() } }
        respondToIncomingCall = { peerId, info, guid, video -> onMain(null) { onIncomingCall(peerId, info, guid.orEmpty(), video) } }
        respondToSessionEncrypted = { _, sas -> onMain(null) { shield = sas; post(CallUpdateEvent()) } }
        respondDebugLog = { tag, text -> Log.d(tag, text) }
        respondToCallFinished = { _, busy, unaccepted -> onMain(null) { onFinished(busy || unaccepted || state != State.InCall) } }
        respondLogError = { tag, text, error -> Log.e(tag, text, error) }
    }

    /** Runs the engine's report on the main thread, for the current call only when its id is given. */
    private fun onMain(guid: String?, action: () -> Unit) = AndroidSchedulers.mainThread().scheduleDirect {
        if (guid == null || guid == callId) action()
    }

    private fun post(event: Event) = RxBus.getInstance().publish(event)

    private fun localChanged() {
        localChangeTime = System.currentTimeMillis()
        post(CallUpdateEvent())
    }

    private fun remoteChanged() {
        remoteChangeTime = System.currentTimeMillis()
        post(CallUpdateEvent())
    }

    private fun setState(state: State) {
        if (this.state == state) return
        previousState = this.state
        this.state = state
        ticker?.dispose()
        if (state == State.InCall) {
            ticker = Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe { post(CallUpdateEvent()) }
        }
        if (state == State.Idle) HeadsetTracker.INSTANCE.unregister() else HeadsetTracker.INSTANCE.register()
        if (state == State.Idle || state == State.Finished) VoipStatManager.onCallEnded()
        post(StateChangedEvent(state))
    }

    private fun begin(profile: UserProfile, video: Boolean, isOutgoing: Boolean) {
        peer = profile
        videoCall = video
        outgoing = isOutgoing
        accepted = false
        restored = false
        canCallBack = false
        ringing = false
        callId = ""
        localVideo = false
        remoteVideo = false
        micEnabled = true
        remoteMicEnabled = true
        remoteRotation = null
        videoRequestDismissed = false
        videoRequestDeclinedByPeer = false
        shield = ""
        maskChanged = true
        post(CallInfoEvent())
    }

    private fun onIncomingCall(peerId: Int, info: VoipWrapper.PeerInfo, guid: String, video: Boolean) {
        if (!isIdle() && state != State.Finished) {
            VoipWrapper.declineOrHangup(peerId, busy = true, stopCall = false)
            return
        }
        begin(UserProfile().apply {
            uid = info.uid
            firstName = info.firstName
            lastName = info.lastName
            fullName = "${info.firstName} ${info.lastName}".trim()
            photo = info.photoMax
            female = info.isFemale
            verifyInfo = VerifyInfo(info.isVerified)
        }, video, false)
        callId = guid
        setState(State.ReceivingCallFromPeer)
        startService()
    }

    private fun onFinished(unanswered: Boolean) {
        if (isIdle()) return
        if (outgoing && unanswered) {
            canCallBack = true
            setState(State.Finished)
        } else {
            finish()
        }
    }

    private fun finish() {
        VoipWrapper.enableOutgoingVideo(false)
        localVideo = false
        remoteVideo = false
        setState(State.Idle)
        AppContextHolder.context.let { it.stopService(Intent(it, VoipService::class.java)) }
    }

    private fun startService() {
        val context = AppContextHolder.context
        ContextCompat.startForegroundService(context, Intent(context, VoipService::class.java))
    }

    /** Starts a call to the profile (with video or not); ref tells where from, onStarted runs once it is placed. */
    @JvmStatic
    @JvmOverloads
    fun startCall(profile: UserProfile, ref: String, video: Boolean, onStarted: Runnable? = null) {
        if (state != State.Idle && state != State.Finished) {
            ToastUtils.show(R.string.voip_already_in_call)
            return
        }
        Log.i(TAG, "startCall from $ref")
        begin(profile, video, true)
        setState(State.CallingPeer)
        VoipWrapper.enableOutgoingVideo(video)
        VoipWrapper.startCall(profile.uid)
        startService()
        openCallScreen(AppContextHolder.context, false)
        onStarted?.run()
    }

    /** Accepts the incoming call, with this side's camera on or not. */
    @JvmOverloads
    fun acceptCall(video: Boolean = false) {
        if (state != State.ReceivingCallFromPeer || accepted) return
        accepted = true
        setState(State.Connecting)
        if (video) VoipWrapper.enableOutgoingVideo(true)
        VoipWrapper.acceptCall(peerId())
    }

    /** Declines the incoming call or hangs up the call (a finished one just closes). */
    fun endCall() {
        if (isIdle()) return
        if (state != State.Finished) VoipWrapper.declineOrHangup(peerId())
        finish()
    }

    fun retryCall() = callBack(videoCall)

    fun callBack(video: Boolean) {
        val profile = peer ?: return
        if (state == State.Finished) setState(State.Idle)
        startCall(profile, "call_back", video)
    }

    fun toggleMic() {
        micEnabled = !micEnabled
        VoipWrapper.setMicrophoneMute(micEnabled, peerId(), callId)
        localChanged()
    }

    fun toggleCamera() {
        if (!localVideo && VoipWrapper.getCameraCount() == 0 && !VoipWrapper.openCamera()) {
            ToastUtils.show(R.string.voip_no_camera)
            return
        }
        VoipWrapper.enableOutgoingVideo(!localVideo)
    }

    fun switchCamera() = VoipWrapper.toggleCamera()

    fun toggleLoudspeaker() = VoipWrapper.setLoudspeaker(!loudspeaker)

    /** Leaves the peer's video request for now (it shows again when their camera turns on again). */
    fun declineVideoRequest() {
        videoRequestDismissed = true
        localChanged()
    }

    /** Refuses the peer's video request: they are told. */
    fun rejectVideoRequest() {
        declineVideoRequest()
        VoipWrapper.sendVideoRequestDeclined(peerId(), callId)
    }

    /** Picks a mask for this side's video (null: none); the peer is told which. */
    fun setupMask(fullId: String?, path: String?) {
        maskId = fullId.orEmpty()
        VoipWrapper.applyMask(peerId(), callId, fullId, path.orEmpty(), isIdle())
    }

    /** Opens the call's screen; restored: for a call that goes on already. */
    fun openCallScreen(context: Context, restored: Boolean) {
        this.restored = restored
        context.startActivity(createCallIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun createCallIntent() = Intent(AppContextHolder.context, VoipCallActivity::class.java)

    /** The device's rotation (degrees); a peer that follows it is told. */
    fun setOrientation(rotation: Int) {
        if (orientation == rotation) return
        orientation = rotation
        if (state == State.InCall && VoipWrapper.isOrientationSupported(callId)) VoipWrapper.sendOrientationChange(peerId(), callId, rotation)
        localChanged()
    }

    private fun peerId() = peer?.uid ?: 0

    fun getPeerProfile() = peer

    @JvmStatic
    fun isIdle() = state == State.Idle

    fun state() = state

    fun previousState() = previousState

    fun isCallFinished() = state == State.Finished

    fun isPreCallState() = state == State.ReceivingCallFromPeer && !accepted

    fun isAccepted() = accepted

    fun isCallRestored() = restored

    fun canCallBack() = canCallBack

    /** An unanswered call: an audio message may be left instead. */
    fun isAudioMessageMode() = canCallBack && (state == State.Finished || state == State.RecordingAudioMessage)

    /** Recording the audio message (or done with it). */
    fun setRecording(recording: Boolean) = setState(if (recording) State.RecordingAudioMessage else State.Finished)

    fun getCallId() = callId

    fun getInitialMaskId() = maskId

    /** Whether the masks changed since last asked (a new call starts with none). */
    fun hasMaskChanges() = maskChanged.also { maskChanged = false }

    fun isMasksAvailable() = localVideo

    fun isVideoCall() = videoCall

    fun isAudioOnly() = !localVideo && !remoteVideo

    fun isLocalVideoEnabled() = localVideo

    fun isRemoteVideoEnabled() = remoteVideo

    fun isMicEnabled() = micEnabled

    fun isRemoteMicEnabled() = remoteMicEnabled

    fun isLoudspeakerOn() = loudspeaker

    fun lastLocalStateChangeTime() = localChangeTime

    fun lastRemoteStateChangeTime() = remoteChangeTime

    fun hasRemoteRotation() = remoteRotation != null

    fun remoteRotation() = remoteRotation ?: 0

    /** The peer's camera is on while this side's is off, the peer can ask that, and it was not put off. */
    fun hasVideoRequest() = state == State.InCall && remoteVideo && !localVideo && !videoRequestDismissed && VoipWrapper.isVideoRequested(callId)

    /** The call's screen always has the camera's preview surface (the masks draw into the engine's video). */
    fun usesExternalCameraSurface() = false

    /** The call goes on while its screen is away: its minimized view floats over the apps. */
    fun isPipEnabled() = !isIdle() && !isCallFinished() && !VoipCallActivity.isVisible

    /** The ear is not at the phone with the loudspeaker or a video on. */
    fun isProximityLockDisabled() = loudspeaker || !isAudioOnly()

    fun isProximitySensorIgnored() = HeadsetTracker.INSTANCE.isHeadsetConnected()

    fun isShieldAvailable() = shield.isNotEmpty() && state == State.InCall

    fun shieldText() = shield

    fun isPeerVerified() = peer?.verifyInfo?.isVerified == true

    fun peerName() = peer?.fullName.orEmpty()

    fun peerNameShort() = peer?.firstName ?: peerName()

    fun peerPhotoUrl() = peer?.photo.orEmpty()

    /** The call has the peer's small photo only (from their profile or the invite), not their profile's crop. */
    fun bigPhotoInfo(): BigPhotoInfo? = null

    fun subtitle(): String {
        val context = AppContextHolder.context
        return when (state) {
            State.CallingPeer -> context.getString(if (ringing) R.string.voip_ringing else R.string.voip_calling)
            State.ReceivingCallFromPeer -> context.getString(if (videoCall) R.string.voip_incoming_video_call_notification else R.string.voip_incoming_audio_call_notification)
            State.Connecting -> context.getString(R.string.voip_connecting)
            State.InCall -> ((SystemClock.elapsedRealtime() - inCallSince) / 1000).let { "%d:%02d".format(it / 60, it % 60) }
            State.Finished, State.RecordingAudioMessage -> context.getString(R.string.voip_no_answer)
            State.Idle -> ""
        }
    }

    /** What the peer did that this side should know: their microphone off, the video request refused. */
    fun notificationText(): String {
        val context = AppContextHolder.context
        return when {
            state != State.InCall -> ""
            videoRequestDeclinedByPeer -> context.getString(R.string.voip_video_request_declined, peerNameShort())
            !remoteMicEnabled -> context.getString(R.string.voip_peer_mic_off, peerNameShort())
            else -> ""
        }
    }
}
