/*
 * Connects the app with the native Voip2 engine. It creates and configures the engine lazily under
 * a lock, carries signalling JSON between the app's transport and the engine, and turns engine
 * callbacks into calls on the injected VoipAppBinding. Incoming messages enter through
 * readMessage. They are filtered by shouldProcessMessage against handled hashes and per-session
 * sets, then either consumed locally by processMessage (type "vk") or passed to ReadVoipMsg.
 * Outgoing engine messages arrive in SendVoipMsg, where prepareOutgoing enriches them and
 * sendVoipMessage numbers them. setAppBinding must run before anything else, because
 * voipAppBinding is lateinit and reading it earlier throws.
 */
package com.vk.voip

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.view.TextureView
import com.vk.vigo.VigoVoip
import com.vk.voip.VoipUtils.VoipLogger as logger
import java.io.InputStream
import org.json.JSONArray
import org.json.JSONObject
import ru.mail.voip2.Types
import ru.mail.voip2.Voip2
import ru.mail.voip2.VoipException2

/**
 * Responsible for initial VOIP initialization and integration with our app.
 */
@SuppressWarnings("TooManyFunctions")
internal object VoipWrapper : Voip2.Observer, Voip2.VoipConnection {

    /**
     * App-side sound keys. loadSounds pairs each value with a Types.SoundEvent of the engine and
     * asks the binding for its resource string, so a new value has no effect until loadSounds uses
     * it.
     */
    enum class SoundEvent {
        IncomingCall,
        HangupByError,
        HangupLocal,
        HangupRemote,
        HangupHandledByAnotherInstance,
        HangupRemoteBusy,
        CallHold,
        WaitingForAccept,
        WaitingForAcceptConfirmed,
        Reconnecting,
        Connecting,
        Connected,
    }

    /**
     * Caller details taken from an incoming invite in processMessage and keyed by uid.
     * SessionEvent reads them back when the engine reports the incoming invite for that peer.
     */
    data class PeerInfo(
        val uid: Int,
        val firstName: String,
        val lastName: String,
        val photoMax: String,
        val isFemale: Boolean,
        val isVerified: Boolean,
    )

    /**
     * initialize moves to Initialized on success, to NativeLibraryLoadFailure on create errors,
     * and back to Initial when Init throws. No method in this object sets NativeCrash.
     */
    enum class State {
        Initial,
        NativeLibraryLoadFailure,
        NativeCrash,
        Initialized
    }

    /**
     * TYPE_KEY selects the message kind and SUBTYPE_KEY refines it. Orientation, mirroring, mask
     * and microphone fields travel inside the nested object under PAYLOAD_KEY.
     */
    private const val FIRST_NAME_KEY = "first_name"
    private const val LAST_NAME_KEY = "last_name"
    private const val PHOTO_MAX_KEY = "photo_max"
    private const val SEX_KEY = "sex"
    private const val USER_ID_KEY = "user_id"
    private const val VERIFIED_KEY = "verified"
    private const val TYPE_KEY = "type"
    private const val SUBTYPE_KEY = "subtype"
    private const val ACCEPT_TYPE = "accept"
    private const val DECLINE_TYPE = "decline"
    private const val HANDLED_BY_ANOTHER_INSTANCE_SUBTYPE = "handled_by_another_instance"
    private const val BUSY_SUBTYPE = "busy"
    private const val INVITE_TYPE = "invite"
    private const val ICE_CONFIGURATION_TYPE = "ice_configuration"
    private const val RINGING_TYPE = "ringing"
    private const val MSG_HASH_KEY = "msg_hash"
    private const val ANDROID_MSG_ID_KEY = "android_msg_id"
    private const val VIDEO_KEY = "video"
    private const val SUPPORT_VIDEO_REQUEST_KEY = "support_video_request"
    private const val SUPPORT_VIDEO_ORIENTATION_KEY = "support_video_orientation"
    private const val PAYLOAD_KEY = "vk_payload"
    private const val ORIENTATION_KEY = "orientation"
    private const val MIRRORING_KEY = "mirroring"
    private const val SESSION_GUID_KEY = "sessionGuid"

    /**
     * initLock serializes initialize and cameraLock serializes camera enumeration and switching.
     * Message bookkeeping instead synchronizes on the object itself or on the individual guid
     * sets.
     */
    private val initLock = Object()
    private val cameraLock = Object()

    /**
     * Null until initialize succeeds, and reset to null when Init throws. Many call sites
     * dereference it with !!, so they need a successful initialization first.
     */
    private var voip: Voip2? = null
    private var state = State.Initial
    private const val TAG = "VoipWrapper"

    /**
     * openCamera rewrites this from the chosen camera's uid after every switch, so toggleCamera
     * only flips it as a request for the other camera.
     */
    private var frontCamera = true
    private var cameraCount = 0
    /**
     * Device uids in engine index order, filled by initCameras. Once at least one camera is found,
     * camerasInitialized stops any further enumeration.
     */
    private val cameraUids = ArrayList<String>()
    private var camerasInitialized = false

    private var voipVersion = ""

    /**
     * Written for each incoming invite and read by SessionEvent. No code here removes entries.
     */
    private val peerInfos = mutableMapOf<Int, PeerInfo>()

    private lateinit var voipAppBinding: VoipAppBinding

    /**
     * A currentUserId of 0 means no account, because hasCurrentUser needs a positive id.
     * msgCounter feeds the android_msg_id tag and is read and incremented under the object lock.
     */
    private var currentUserId = 0
    private var msgCounter = 0
    /**
     * Guids of the last invite and accept this side sent. processMessage answers ringing only for
     * invitedSessionGuid, and shouldProcessMessage uses acceptedSessionGuid to drop "handled by
     * another instance" declines.
     */
    private var invitedSessionGuid = ""
    private var acceptedSessionGuid = ""
    /**
     * These are guids this side declined as busy; a later handled_by_another_instance decline for
     * one of them is dropped.
     */
    private val declinedBusySessionGuids = mutableSetOf<String>()
    /**
     * Every msg_hash already processed, so a redelivered message with the same hash is skipped.
     */
    private val handledMsgHashes = mutableSetOf<String>()
    /**
     * Sessions whose ICE configuration was already consumed. A second ICE message for the same
     * guid is filtered out.
     */
    private val iceSessionGuids = mutableSetOf<String>()

    /**
     * Incoming messages of this type are consumed by processMessage and never reach the engine.
     * The subtypes below define what each one carries.
     */
    private const val VK_TYPE = "vk"
    private const val CALL_MINIMIZED_SUBTYPE = "vk_call_minimized"
    private const val DECLINE_VIDEO_REQUEST_SUBTYPE = "vk_decline_video_request"
    private const val CHANGE_ORIENTATION_SUBTYPE = "vk_change_orientation"
    private const val MASK_INFO_SUBTYPE = "vk_mask_info"
    private const val MICROPHONE_MUTE_KEY = "microphone_mute"
    private const val MICROPHONE_SUBTYPE = "vk_microphone"
    private const val MASK_ID_KEY = "mask_id"

    /**
     * Per-session capability sets read by isVideoRequested, isOrientationSupported and
     * isVideoSession. Each set is guarded by synchronizing on the set itself.
     */
    private val videoRequestSessionGuids = mutableSetOf<String>()
    private val orientationSessionGuids = mutableSetOf<String>()
    private val videoSessionGuids = mutableSetOf<String>()
    /**
     * Both switches are true at compile time, so every branch guarded by them runs.
     */
    private const val videoRequestSupported = true
    private const val videoOrientationEnabled = true
    /**
     * Mask engine handshake. setMaskCallback starts InitMaskEngine once while
     * maskModelInitializing is true. MaskRenderInitStatusChanged runs the stored callback when
     * rendering becomes ready.
     */
    private var maskRenderReady = false
    private var maskModelInitializing = false
    private var pendingMaskCallback: (() -> Unit)? = null

    /**
     * vigoCallId is the session guid reported to VigoVoip and stays empty while no call is
     * tracked. pendingIceConfiguration holds an ICE message that arrived before any call id was
     * known.
     */
    private var vigoCallId: String = ""
    private var pendingIceConfiguration: JSONObject? = null

    /**
     * Returns early once the state is Initialized, because initialize checks that first.
     */
    fun ensureInitialized(): Boolean {
        return initialize()
    }

    /**
     * resId is either a decimal raw resource id or a non-numeric sound URI string. A non-empty
     * non-numeric value goes to SetSystemSoundFileUri. A nonzero number is read from the raw
     * resource and passed as bytes. "0" passes a null buffer of size 0, and an empty string
     * matches neither branch and does nothing. The pattern length is sent alongside it, or 0 when
     * the pattern is null.
     */
    private fun loadSound(resources: Resources, resId: String, soundEvent: Types.SoundEvent, pattern: LongArray?) {
        if (resId.toIntOrNull() == null && !TextUtils.isEmpty(resId)) {
            voip!!.SetSystemSoundFileUri(soundEvent, resId, pattern, pattern?.size ?: 0)
        } else if (resId.toIntOrNull() != null) {
            var inputStream: InputStream? = null
            try {
                if (resId.toInt() != 0) {
                    inputStream = resources.openRawResource(resId.toInt())
                    // The buffer is sized from available() and filled by a single read call. When
                    // available() reports 0, no SetSystemSound call is made.
                    val size = inputStream.available()
                    if (size > 0) {
                        val buffer = ByteArray(size)
                        inputStream.read(buffer, 0, size)
                        voip!!.SetSystemSound(
                            soundEvent,
                            buffer, buffer.size,
                            pattern, pattern?.size ?: 0
                        )
                    }
                } else {
                    voip!!.SetSystemSound(soundEvent, null, 0, pattern, pattern?.size ?: 0)
                }
            } catch (ex: Throwable) {
                // Any failure, such as an unknown resource id, is logged and swallowed, so one bad
                // sound does not stop the remaining loadSounds calls.
                logger.error(TAG, "Failed to load sounds: $ex", ex)
            } finally {
                // The stream stays null on the "0" path. Errors while closing are ignored.
                try {
                    inputStream?.close()
                } catch (ex: Exception) {
                }
            }
        }
    }

    private fun setState(state: State) {
        this.state = state
    }

    /**
     * Reports a call start to VigoVoip with md5 hashes of both user ids, computed by the binding.
     * It then makes sessionGuid the tracked call and replays an ICE configuration that arrived
     * earlier. Failures are logged, not thrown.
     */
    private fun addVigoCallStart(sessionGuid: String?, userId: Int, isVideo: Boolean) {
        try {
            val fromMd5 = voipAppBinding.md5.invoke(currentUserId.toString())
            val toMd5 = voipAppBinding.md5.invoke(userId.toString())
            VigoVoip.addCallStart(sessionGuid ?: "", fromMd5, toMd5, isVideo)
            logger.info(TAG, "VIGO: addCallStart($sessionGuid, $currentUserId, $userId, $isVideo)")
            vigoCallId = sessionGuid!!
            // vigoCallId must already be set here, because applyIceConfiguration stores the config
            // as pending again while the id is blank.
            pendingIceConfiguration?.let { ice ->
                applyIceConfiguration(ice)
                pendingIceConfiguration = null
            }
        } catch (e: Exception) {
            logger.error(TAG, "VIGO failed", e)
        }
    }

    private fun logMessage(jsonMessage: JSONObject, incoming: Boolean) {
        val direction = if (incoming) "<-" else "->"
        // Produces a short "type(subtype) guid" line; the arrow marks direction, "<-" for incoming
        // and "->" for outgoing.
        val description = describeMessage(jsonMessage)
        logger.info(TAG, "VoipShortInOut: $direction $description")
    }

    /**
     * A blank hash never counts as handled, so messages without msg_hash are never deduplicated
     * here.
     */
    private fun isMessageHandled(jsonMessage: JSONObject): Boolean {
        val msgHash = getMsgHash(jsonMessage)
        return synchronized(this) {
            msgHash.isNotBlank() && handledMsgHashes.contains(msgHash)
        }
    }

    private fun describeMessage(message: JSONObject): String {
        // optString turns each missing field into an empty string, so describing never throws on
        // incomplete messages.
        val type = message.optString("type")
        val subtype = message.optString("subtype")
        val sessionGuid = message.optString("sessionGuid")
        return "$type($subtype) $sessionGuid"
    }

    /**
     * Passing "0" makes loadSound clear the remote-hangup sound. Outgoing call starts unload it,
     * while incoming invites and accepted outgoing calls load it back.
     */
    private fun loadOrUnloadHangupSound(load: Boolean) {
        logger.info(TAG, "loadUnloadHangupSound load = $load")
        val resources = context.resources
        loadSound(resources, if (load) voipAppBinding.incomingCallSoundResource.invoke(SoundEvent.HangupRemote) else "0", Types.SoundEvent.SoundEvent_HangupRemote, null)
    }

    private fun getMsgHash(message: JSONObject): String {
        return message.optString(MSG_HASH_KEY, "")
    }

    /**
     * Acts only after initialization and only when the id changes, so repeated calls with the same
     * id send SetAccount once.
     */
    private fun setCurrentUser(userId: Int) {
        if (state == State.Initialized && currentUserId != userId) {
            logger.info(TAG, "setCurrentUser $userId")
            voip!!.SetAccount(userId.toString(), Types.AccountType.AccountType_Native)
            currentUserId = userId
        }
    }

    /**
     * Stops tracking only when sessionGuid matches the tracked call, so a close event for another
     * session leaves the active call alone. It also discards any pending ICE configuration.
     */
    private fun stopVigoCall(sessionGuid: String?) {
        try {
            if (vigoCallId == sessionGuid) {
                VigoVoip.addCallStop(sessionGuid)
                logger.info(TAG, "VIGO: addCallStop($sessionGuid)")
                vigoCallId = ""
                pendingIceConfiguration = null
            }
        } catch (e: Exception) {
            logger.error(TAG, "VIGO failed", e)
        }
    }

    /**
     * Applies the local side effects of an incoming message. It returns true only for type "vk",
     * which tells readMessage to keep the message away from the engine. ICE configs are applied,
     * invites store the caller and send a ringing reply, and ringing for this side's invite
     * notifies the binding. Capability flags are recorded per session, the hash is marked handled,
     * payload orientation is reported, and vk subtypes are dispatched.
     */
    private fun processMessage(message: JSONObject): Boolean {
        // These helpers use JSONObject.get, which throws JSONException when "type" is absent.
        // readMessage catches and logs that, so typeless messages are dropped.
        val isInvite = isInvite(message)
        val isRinging = isRinging(message)
        val isAccept = isAccept(message)
        val isVideo = hasVideo(message)

        if (isIceConfiguration(message))
        {
            applyIceConfiguration(message)

            // A missing guid is recorded as the empty string. A second guid-less ICE message then
            // matches it in shouldProcessMessage and is skipped.
            val callId = message.optString(SESSION_GUID_KEY, "")
            synchronized(iceSessionGuids) {
                iceSessionGuids.add(callId)
            }
        }

        if (isInvite) {
            // getInt throws when user_id is missing or not numeric, and that aborts the rest of
            // processing inside readMessage's catch.
            val userId = message.getInt(USER_ID_KEY)

            val firstName = message.optString(FIRST_NAME_KEY, "UNKNOWN")
            val lastName = message.optString(LAST_NAME_KEY, "")
            val photoMax = message.optString(PHOTO_MAX_KEY, "")
            // isFemale is true only for sex == 1. Any other or missing value gives false.
            val sex = message.optInt(SEX_KEY, 0) == 1
            val isVerified = message.optBoolean(VERIFIED_KEY)

            peerInfos[userId] = PeerInfo(userId, firstName, lastName, photoMax, sex, isVerified)

            // The reply is a deep copy made through toString, so the stored invite keeps its own
            // type and hash. sendVoipMessage later overwrites the copied android_msg_id with a
            // fresh one.
            val ringingMessage = JSONObject(message.toString())
            ringingMessage.put(TYPE_KEY, RINGING_TYPE)
            ringingMessage.remove(MSG_HASH_KEY)

            sendVoipMessage(userId, ringingMessage, false)
        }

        if (isRinging) {
            val sessionGuid = message.optString(SESSION_GUID_KEY)

            // Only the invite this side sent last triggers the callback. Ringing for any older
            // session is ignored.
            if (invitedSessionGuid == sessionGuid)
                voipAppBinding.respondToRingingOnRemoteSide.invoke()
        }

        val msgHash = getMsgHash(message)
        val supportVideoRequest = message.optBoolean(SUPPORT_VIDEO_REQUEST_KEY)
        // getJSONObject throws if vk_payload exists but is not an object.
        val supportVideoOrientation = if (message.has(PAYLOAD_KEY)) {
            message.getJSONObject(PAYLOAD_KEY).optBoolean(SUPPORT_VIDEO_ORIENTATION_KEY, false)
        } else {
            false
        }

        // The video-request flag is taken only from invites and accepts that carry a non-blank
        // guid.
        if (videoRequestSupported && (isInvite || isAccept) && supportVideoRequest) {
            val callId = message.optString(SESSION_GUID_KEY, "")
            if (callId.isNotBlank()) {
                synchronized(videoRequestSessionGuids) {
                    videoRequestSessionGuids.add(callId)
                }
            }
        }

        if (videoOrientationEnabled && (isInvite || isAccept) && supportVideoOrientation) {
            val callId = message.optString(SESSION_GUID_KEY, "")
            if (callId.isNotBlank()) {
                synchronized(orientationSessionGuids) {
                    orientationSessionGuids.add(callId)
                }
            }
        }

        // Unlike the two sets above, a missing guid is stored here as the empty string.
        if (isInvite && isVideo) {
            synchronized(videoSessionGuids) {
                videoSessionGuids.add(message.optString(SESSION_GUID_KEY, ""))
            }
        }

        // Marked while readMessage still holds the object lock, so a later duplicate is stopped by
        // shouldProcessMessage before reaching this method.
        if (msgHash.isNotBlank()) {
            synchronized(this) {
                handledMsgHashes.add(msgHash)
            }
        }

        val androidMsgId = message.optString(ANDROID_MSG_ID_KEY)
        if (androidMsgId.isNotEmpty())
            logger.info(TAG, "voipAndroid: VOIP_RECEIVED $androidMsgId")

        // Any message whose payload has an orientation reports the peer's rotation. For example,
        // "landscapeRight" with mirroring true maps to -90 degrees, and a missing user_id becomes
        // 0.
        if (message.has(PAYLOAD_KEY) && videoOrientationEnabled)
        {
            val userId = message.optInt(USER_ID_KEY)
            val sessionGuid = message.optString(SESSION_GUID_KEY, "")

            if (message.getJSONObject(PAYLOAD_KEY).has(ORIENTATION_KEY)) {
                val orientationString = message.getJSONObject(PAYLOAD_KEY).optString(ORIENTATION_KEY)
                val mirroring = message.getJSONObject(PAYLOAD_KEY).optBoolean(MIRRORING_KEY)
                val orientation = orientationToDegrees(orientationString, mirroring)
                voipAppBinding.reportPeerOrientation.invoke(userId, sessionGuid, orientation)
            }
        }


        // vk subtypes not matched below, such as vk_call_minimized and vk_change_orientation, are
        // still consumed by returning true. The orientation of the latter was already reported
        // above.
        if (isVkType(message)) {
            if (message.optString(SUBTYPE_KEY) == DECLINE_VIDEO_REQUEST_SUBTYPE) {
                val userId = message.optInt(USER_ID_KEY)
                val sessionGuid = message.optString(SESSION_GUID_KEY, "")
                voipAppBinding.respondToVideoRequestDeclinedByRemote.invoke(userId, sessionGuid)
            }
            if (message.optString(SUBTYPE_KEY) == MASK_INFO_SUBTYPE && message.has(PAYLOAD_KEY)) {
                val userId = message.optInt(USER_ID_KEY)
                val sessionGuid = message.optString(SESSION_GUID_KEY, "")
                val maskId = message.getJSONObject(PAYLOAD_KEY).optString(MASK_ID_KEY)
                voipAppBinding.respondMaskUsageReportFromRemote.invoke(userId, sessionGuid, maskId)
            }

            if (message.optString(SUBTYPE_KEY) == MICROPHONE_SUBTYPE && message.has(PAYLOAD_KEY)) {
                val userId = message.optInt(USER_ID_KEY)
                val sessionGuid = message.optString(SESSION_GUID_KEY, "")
                val microphoneMute = message.getJSONObject(PAYLOAD_KEY).optBoolean(MICROPHONE_MUTE_KEY)
                // The payload carries a mute flag but the binding takes mic-on, so microphone_mute
                // true is reported as false.
                voipAppBinding.respondToRemoteMicOnOff.invoke(userId, sessionGuid, !microphoneMute)
            }

            return true
        } else
            return false
    }

    private fun isAccept(message: JSONObject): Boolean {
        // Uses get, so a message without "type" throws JSONException instead of returning false.
        return message.get(TYPE_KEY) == ACCEPT_TYPE
    }

    private fun isDecline(message: JSONObject): Boolean {
        return message.get(TYPE_KEY) == DECLINE_TYPE
    }

    /**
     * True only when the engine is initialized and the binding's current user id is positive. On
     * the way it pushes that id to the engine through setCurrentUser.
     */
    private fun ensureInitializedAndHaveUser() = if (!ensureInitialized()) {
        logger.info(TAG, "ensureInitializedAndHaveUser: ensureInitialized returned FALSE")
        false
    } else {
        setCurrentUser(voipAppBinding.currentUserId.invoke())
        hasCurrentUser()
    }

    private fun isIceConfiguration(message: JSONObject): Boolean {
        return message.get(TYPE_KEY) == ICE_CONFIGURATION_TYPE
    }

    /**
     * Creates and configures the engine under initLock, so concurrent callers wait and then return
     * through the Initialized check. An exception from Init destroys the engine and returns the
     * state to Initial, so a later call retries. Create errors set NativeLibraryLoadFailure, but
     * the early return checks only Initialized, so those callers retry as well.
     */
    private fun initialize(): Boolean {
        synchronized(initLock) {
            logger.info(TAG, "initialize() currentState=$state")

            if (state == State.Initialized) {
                return true
            }

            val initStartTime = System.currentTimeMillis()

            try {
                // logPath and therefore logConfigJson are empty strings here, so both log
                // arguments are empty.
                voip =
                    Voip2.Create(
                        context,
                        logPath,
                        "calls.vk.com",
                        logConfigJson, null
                    )

                try {
                    voip?.Init()
                } catch (ex: Exception) {
                    logger.error(TAG, "Failed to initialize VOIP", ex)
                    Voip2.Destroy()
                    voip = null
                    setState(State.Initial)
                    return false
                }

                // Crash dump files the engine reports are handed to VoipUtils.dumpFiles before the
                // engine is configured.
                VoipUtils.dumpFiles(Voip2.GetCrashDumpFiles(context))

                voip?.EnableMsgQueue()
                voip?.DisableAutomaticSpeakerphoneModeChange()
                voip?.DisableVideoShutdownOnLowBandwidth()
                // This object is registered as both observer and connection, so the callbacks
                // below, including the outgoing SendVoipMsg, come back here.
                voip?.RegisterObservers(this, this)

                voip?.EnableRtpDump(false)

                val preallocate = voipAppBinding.isPreallocateEnabled.invoke()
                logger.info(TAG, "Preallocate is ${if (preallocate) "ENABLED" else "DISABLED"}")
                // With preallocation disabled, the engine's ICE configuration request is turned
                // off.
                if (!voipAppBinding.isPreallocateEnabled.invoke()) {
                    voip?.DisableIceConfigurationRequest()
                }
                // Sounds and the mask engine are set up before the state becomes Initialized.
                // loadSounds dereferences voip with !!, which is non-null at this point.
                loadSounds()
                setMaskCallback()
                setState(State.Initialized)

                voipVersion = voip!!.GetVoipVersion()

                val initEndTime = System.currentTimeMillis()
                // Wall-clock duration of create, Init and configuration, logged for diagnostics
                // only.
                val initTime = initEndTime - initStartTime
                logger.info(TAG, "Voip initialization took: $initTime ms.")

                return true
            } catch (ex: VoipException2.CreateError) {
                setState(State.NativeLibraryLoadFailure)
                logger.error(TAG, "Failed to initialize VOIP", ex)
                return false
            } catch (ex: Voip2.VoipException) {
                logger.error(TAG, "Failed to initialize VOIP", ex)
                setState(State.NativeLibraryLoadFailure)
                return false
            }
        }
    }

    private fun isInvite(message: JSONObject): Boolean {
        return message.get(TYPE_KEY) == INVITE_TYPE
    }

    /**
     * Resolved from the binding on every access, so it throws before setAppBinding has run.
     */
    private val context: Context
        get() = voipAppBinding.context.invoke()

    private fun isRinging(message: JSONObject): Boolean {
        return message.get(TYPE_KEY) == RINGING_TYPE
    }

    /**
     * Checks the cached id, not the binding, so it reflects the last value setCurrentUser
     * accepted.
     */
    private fun hasCurrentUser() = currentUserId > 0

    private fun isVkType(message: JSONObject): Boolean {
        return message.get(TYPE_KEY) == VK_TYPE
    }

    private fun hasVideo(message: JSONObject): Boolean {
        return message.optBoolean(VIDEO_KEY)
    }

    /**
     * Empty, so logConfigJson takes its first branch. The JSON branch applies only when logPath
     * returns a path.
     */
    private val logPath get() = ""

    private val logConfigJson: String
        get() = when {
            logPath.isEmpty() -> ""
            else -> "{\"logMode\":\"1\",\"logPath\":\"$logPath\",\"rtpDumpMode\":\"1\",\"apmFileTrace\":\"voip.apm\"}"
        }

    /**
     * Called only from SendVoipMsg after the send. The remembered invite and accept guids
     * therefore describe what this side sent last.
     */
    private fun recordSessionState(message: JSONObject) {
        if (message.optString(TYPE_KEY) == ACCEPT_TYPE) {
            acceptedSessionGuid = message.optString(SESSION_GUID_KEY)
        }

        if (message.optString(TYPE_KEY) == INVITE_TYPE) {
            invitedSessionGuid = message.optString(SESSION_GUID_KEY)
        }

        if (message.optString(TYPE_KEY) == DECLINE_TYPE
            && message.optString(SUBTYPE_KEY) == BUSY_SUBTYPE
        ) {
            synchronized(this) {
                declinedBusySessionGuids.add(message.optString(SESSION_GUID_KEY))
            }
            logger.info(TAG, "VoipInOut: added to declinedBusySettings : ${message.optString(SESSION_GUID_KEY)}")
        }
    }

    /**
     * Mutates an outgoing engine message in place before sendVoipMessage. Invites and accepts gain
     * this side's capability flags, video invites are remembered, declines of known video sessions
     * are marked video, and every non-vk message gets the current orientation.
     */
    private fun prepareOutgoing(message: JSONObject) {
        val isInvite = isInvite(message)

        if (isInvite || isAccept(message)) {
            message.put(SUPPORT_VIDEO_REQUEST_KEY, videoRequestSupported)
            val payload = getPayloadObject(message)
            payload.put(SUPPORT_VIDEO_ORIENTATION_KEY, videoOrientationEnabled)
        }

        if (isInvite && hasVideo(message)) {
            val callId = message.optString(SESSION_GUID_KEY, "")
            synchronized(videoSessionGuids) {
                videoSessionGuids.add(callId)
            }
        }

        // A decline of a session recorded as video gets video=true. For example, declining a video
        // invite received earlier carries the flag that processMessage stored for that guid.
        if (isDecline(message))
        {
            val callId = message.optString(SESSION_GUID_KEY, "")
            if (isVideoSession(callId)) {
                message.put(VIDEO_KEY, true)
            }
        }

        // setOrientation creates vk_payload when needed and adds the orientation name and the
        // front-camera flag.
        if (!isVkType(message)) {
            setOrientation(message, voipAppBinding.currentOrientation.invoke())
        }
    }

    /**
     * Tags the payload with android_msg_id "<currentUserId>_<counter>" under the object lock. For
     * example, user 42 sending its third message gets "42_2". The binding performs the transport.
     * msgIdx is forwarded unchanged and is null for messages built in this object.
     */
    private fun sendVoipMessage(peerId: Int,
                                jsonPayload: JSONObject,
                                isInvite: Boolean,
                                msgIdx: Int? = null) {

        synchronized(this) {
            logger.info(TAG, "voipAndroid: VOIP_SENDING ${currentUserId}_$msgCounter")
            jsonPayload.put(ANDROID_MSG_ID_KEY, "${currentUserId}_$msgCounter")
            msgCounter++
        }

        logMessage(jsonPayload, false)
        logger.info(TAG, "VoipInOut: SendingVoipMsg: jsonPayload = $jsonPayload")
        voipAppBinding.sendVoipMessage.invoke(peerId, jsonPayload, isInvite, msgIdx)
    }

    /**
     * Enumerates capture devices from the last index down, inserting each uid at the front, so
     * cameraUids ends up in engine index order. With two cameras, index 1 is added first and then
     * index 0 goes before it. With no cameras it returns false and leaves camerasInitialized
     * false, so the next call enumerates again.
     */
    private fun initCameras(): Boolean {
        if (camerasInitialized) {
            return true
        }

        cameraCount = voip!!.GetDevicesNumber(Types.DeviceType.VideoCapturing)

        cameraUids.clear()

        var cameraNum = cameraCount
        while (cameraNum > 0) {
            val index = cameraNum - 1
            val deviceInfo = voip!!.GetDevice(Types.DeviceType.VideoCapturing, index)

            cameraUids.add(0, deviceInfo!!._devUid)

            logger.info(
                TAG,
                "Camera num: $index NAME=${deviceInfo._devName} UUID=${deviceInfo._devUid}"
            )

            cameraNum--
        }

        camerasInitialized = cameraCount > 0

        logger.info(TAG, "Cam initialized, cam count = $cameraCount")

        return cameraCount > 0
    }

    /**
     * The pattern becomes [1000, 500], since even indexes get 1000 and odd ones 500. Only the
     * incoming-invite sound receives it; every other event gets null.
     */
    private fun loadSounds() {
        val pattern = LongArray(2)

        for (i in pattern.indices) {
            pattern[i] = if (i % 2 == 0) 1000L else 500L
        }

        loadSound(context.resources, voipAppBinding.incomingCallSoundResource.invoke(SoundEvent.IncomingCall), Types.SoundEvent.SoundEvent_IncomingInvite, pattern)
        loadSound(context.resources, voipAppBinding.incomingCallSoundResource.invoke(SoundEvent.HangupByError), Types.SoundEvent.SoundEvent_HangupByError, null)
        loadSound(context.resources, voipAppBinding.incomingCallSoundResource.invoke(SoundEvent.HangupLocal), Types.SoundEvent.SoundEvent_HangupLocal, null)
        loadSound(context.resources, voipAppBinding.incomingCallSoundResource.invoke(SoundEvent.HangupHandledByAnotherInstance), Types.SoundEvent.SoundEvent_HangupHandledByAnotherInstance, null)
        loadSound(context.resources, voipAppBinding.incomingCallSoundResource.invoke(SoundEvent.HangupRemote), Types.SoundEvent.SoundEvent_HangupRemote, null)
        loadSound(context.resources, voipAppBinding.incomingCallSoundResource.invoke(SoundEvent.CallHold), Types.SoundEvent.SoundEvent_Hold, null)
        loadSound(context.resources, voipAppBinding.incomingCallSoundResource.invoke(SoundEvent.HangupRemoteBusy), Types.SoundEvent.SoundEvent_HangupRemoteBusy, null)
        loadSound(context.resources, voipAppBinding.incomingCallSoundResource.invoke(SoundEvent.WaitingForAccept), Types.SoundEvent.SoundEvent_WaitingForAccept, null)
        loadSound(context.resources, voipAppBinding.incomingCallSoundResource.invoke(SoundEvent.WaitingForAcceptConfirmed), Types.SoundEvent.SoundEvent_WaitingForAccept_Confirmed, null)
        loadSound(context.resources, voipAppBinding.incomingCallSoundResource.invoke(SoundEvent.Connected), Types.SoundEvent.SoundEvent_Connected, null)
        loadSound(context.resources, voipAppBinding.incomingCallSoundResource.invoke(SoundEvent.Connecting), Types.SoundEvent.SoundEvent_Connecting, null)
        loadSound(context.resources, voipAppBinding.incomingCallSoundResource.invoke(SoundEvent.Reconnecting), Types.SoundEvent.SoundEvent_Reconnecting, null)
    }

    /**
     * Takes host and port from the first URL of the first ICE server and passes them to VigoVoip
     * for the tracked call. For example, "turn:relay:3478?transport=udp" loses its scheme and
     * query, leaving "relay:3478". That splits into ip "relay" and port 3478, and the ip is also
     * reported to the binding.
     */
    private fun applyIceConfiguration(iceConfig: JSONObject) {
        try {
            val iceServers = iceConfig.getJSONArray("ice_servers")
            val url = iceServers.getJSONObject(0).getJSONArray("urls").getString(0)
            // Only one scheme prefix is stripped: "stun:" is tried first, then "turn:".
            val url2 = url.removePrefix("stun:").removePrefix("turn:")
            // drop the query part, keeping host:port
            val startIndex = url2.indexOfLast { it == '?' }
            val url3 = if (startIndex >= 0) url2.substring(0, startIndex) else url2
            val items = url3.split(":")

            // A URL without a port yields one part and is ignored without storing it as pending.
            if (items.size < 2) {
                return
            }

            val ip = items[0]
            // toInt throws for a non-numeric port, and the catch below logs it.
            val port = items[1].toInt()

            // no call started yet; applied once the call id is known
            if (vigoCallId.isBlank()) {
                pendingIceConfiguration = iceConfig
                return
            }

            VigoVoip.setCallInfo(vigoCallId, ip, port)
            voipAppBinding.respondToRelayIpReceived.invoke(ip)
            logger.info(TAG, "VIGO: setCallInfo($vigoCallId, $ip, $port)")
        } catch (e: Exception) {
            logger.error(TAG, "VIGO failed", e)
        }
    }

    /**
     * Filters incoming messages before processMessage. It skips any message whose hash was already
     * handled and an ICE config for a guid already seen. It also skips a
     * handled_by_another_instance decline for a session this side accepted or declined as busy.
     * Everything else passes. ICE messages return from their own branch, so the decline checks
     * never apply to them.
     */
    private fun shouldProcessMessage(msg: JSONObject): Boolean {
        if (isMessageHandled(msg)) return false

        if (isIceConfiguration(msg)) {
            val callId = msg.optString(SESSION_GUID_KEY)
            synchronized(iceSessionGuids) {
                return !iceSessionGuids.contains(callId)
            }
        }

        if (msg.optString(TYPE_KEY) == DECLINE_TYPE
            && msg.optString(SUBTYPE_KEY) == HANDLED_BY_ANOTHER_INSTANCE_SUBTYPE
        ) {
            val sessionGuid = msg.optString(SESSION_GUID_KEY)

            // This drops the decline so it never reaches the engine for the call accepted on this
            // side.
            if (sessionGuid == acceptedSessionGuid) {
                return false
            }

            val declinedBySettings = synchronized(this) {
                declinedBusySessionGuids.contains(sessionGuid)
            }

            if (declinedBySettings) {
                return false
            }
        }

        return true
    }

    override fun AudioDeviceMuteChange(type: Types.DeviceType?, mute: Boolean) {
        logger.info(TAG, "AudioDeviceMuteChanged deviceType=$type, mute=$mute")
    }

    /**
     * Forwards the engine's speakerphone state to the binding unchanged.
     */
    override fun AudioDeviceSpeakerphoneChanged(speakerphoneOn: Boolean) {
        logger.info(TAG, "AudioDeviceSpeakerphoneChanged speakerphoneOn=$speakerphoneOn")
        val loudspeakerOn = speakerphoneOn

        voipAppBinding.respondToLocalLoudspeakerStateChanged.invoke(loudspeakerOn)
    }

    override fun AudioDeviceVolumeChange(type: Types.DeviceType?, newVolume: Float) {
        logger.info(TAG, "AudioDeviceVolumeChanged deviceType=$type, value=$newVolume")
    }

    override fun DeviceListChange(type: Types.DeviceType?) {
        logger.info(TAG, "DeviceListChanged deviceType=$type")
    }

    /**
     * Only capture devices reach the binding. A start failure reports a camera failure. Any other
     * status counts as video enabled only when it is Started or Resumed, and every other status
     * reports false.
     */
    override fun DeviceStatusChanged(
        type: Types.DeviceType?,
        status: Types.DeviceStatus?
    ) {
        logger.info(TAG, "DeviceStatusChanged: deviceType=$type, deviceStatus=$status")

        if (status === Types.DeviceStatus.DeviceStatus_Stopped_StartFail) {
            logger.debug(TAG, "DeviceError status=$status")
            if (type === Types.DeviceType.VideoCapturing) {
                voipAppBinding.respondToLocalCameraFailed.invoke()
            }
        } else {
            if (type === Types.DeviceType.VideoCapturing) {
                val videoEnabled = status === Types.DeviceStatus.DeviceStatus_Started ||
                        status === Types.DeviceStatus.DeviceStatus_Resumed
                voipAppBinding.respondToLocalCameraStateChanged.invoke(videoEnabled)
            }
        }
    }

    override fun FaceDetectorResultChanged(i: Int) {
        logger.info(TAG, "FaceDetectorResultChanged")
    }

    override fun FirstFramePreviewForSnapReady(image: ByteArray, width: Int, height: Int) {
    }

    override fun FrameSizeChanged(aspectRatio: Float) {
        logger.info(TAG, "FrameSizeChanged ratio=$aspectRatio")
    }

    /**
     * Passes the reason text to the binding's exception reporter and returns false to the engine.
     */
    override fun InternalCrashOccurred(reason: String?): Boolean {
        logger.info(TAG, "OnInternalCrashOccurred reason=$reason")
        voipAppBinding.reportException.invoke("VOIP Internal crash with reason: $reason")
        return false
    }

    override fun InterruptByGsmCall(started: Boolean) {
        logger.info(TAG, "InterruptByGsmCall started=$started")
    }

    override fun MaskLoadStatusChanged(maskName: String?, status: Types.MaskLoadStatus?) {
        logger.info(TAG, "MaskLoadStatusChanged($maskName, $status)")
    }

    /**
     * On failure the init flag and stored callback are cleared, so the next setMaskCallback starts
     * InitMaskEngine again. On success nothing changes until MaskRenderInitStatusChanged arrives.
     */
    override fun MaskModelInitStatusChanged(result: Boolean, error: String?) {
        logger.info(TAG, "MaskModelInitStatusChanged($result, $error)")

        if (!result) {
            maskModelInitializing = false
            pendingMaskCallback = null
        }
    }

    /**
     * Ends the init phase in both cases. On success it marks rendering ready and runs the stored
     * callback once. After a failure maskRenderReady stays false, so setMaskCallback retries
     * initialization.
     */
    override fun MaskRenderInitStatusChanged(result: Boolean) {
        logger.info(TAG, "MaskRenderInitStatusChanged($result)")
        maskModelInitializing = false

        if (result) {
            maskRenderReady = true
            pendingMaskCallback?.invoke()
        }

        pendingMaskCallback = null
    }

    override fun MinimalBandwidthModeStateChanged(minimalModeEnabled: Boolean) {
        logger.info(TAG, "MinimalBandwidthModeStateChanged minimalModeEnabled=$minimalModeEnabled")
    }

    override fun MissedCall(s1: String, s2: String, s3: String, l: Long) {
        logger.info(TAG, "MissedCall: account=$s1, userId=$s2")
    }

    override fun RenderMouseTap(type: String, mouseTap: Types.MouseTap, vh: Types.ViewArea) {
        logger.info(TAG, "RenderMouseTap: type=$type, mouseTap=$mouseTap")
    }

    /**
     * The engine hands over a signalling message to deliver. The bytes are decoded as JSON, the
     * peer id is read from user_id as a string, and the message is enriched, sent and then
     * recorded. Without an initialized engine and a user the message is dropped, and parse errors
     * are logged.
     */
    override fun SendVoipMsg(
        sessionGuid: String?,
        voipOutgoingMsg: Types.VoipOutgoingMsg?,
        data: ByteArray,
        msgIdx: Int
    ) {
        logger.info(TAG, "SendVoipMsg from: $sessionGuid, voipOutgoingMsg=$voipOutgoingMsg, msgIdx=$msgIdx")

        if (ensureInitializedAndHaveUser()) {
            try {
                val jsonString = VoipUtils.bytesToString(data)
                val jsonPayload = JSONObject(jsonString)
                val peerId = jsonPayload.getString(USER_ID_KEY).toInt()

                prepareOutgoing(jsonPayload)
                sendVoipMessage(peerId, jsonPayload, isInvite(jsonPayload), msgIdx)
                recordSessionState(jsonPayload)
            } catch (ex: Exception) {
                logger.error(TAG, "SendVoipMsg failed e=$ex, data = $data", ex)
            }
        }
    }

    /**
     * s2 is parsed as the peer id, and !! plus toInt throw when it is null or not numeric. s3 is
     * used as the session guid for VIGO tracking and binding callbacks.
     */
    override fun SessionEvent(
        s1: String,
        s2: String?,
        s3: String?,
        sessionEvent: Types.SessionEvent?
    ) {
        logger.info(TAG, ":::: SessionEvent: account=$s1, peerId=$s2, param=$s3, sessionEvent=$sessionEvent")

        val peerId = s2!!.toInt()

        // A local hangup stops VIGO tracking and then continues to the checks below.
        if (sessionEvent?.get() == Types.SessionEvent.SE_CLOSED_BY_LOCAL_HANGUP.get()) {
            stopVigoCall(s3)
        }

        // Event codes in [SE_CLOSED_BY_REMOTE_DECLINE, SE_CLOSED_BY_LOCAL_BUSY) are treated as
        // call end through their numeric order. Within that range, codes from the no-accept
        // timeout up to the reconnect timeout count as unaccepted by the remote.
        if (sessionEvent != null
            && sessionEvent.get() >= Types.SessionEvent.SE_CLOSED_BY_REMOTE_DECLINE.get()
            && sessionEvent.get() < Types.SessionEvent.SE_CLOSED_BY_LOCAL_BUSY.get())
        {
            val busy = sessionEvent.get() == Types.SessionEvent.SE_CLOSED_BY_REMOTE_BUSY.get()
            val unacceptedByRemote = sessionEvent.get() >= Types.SessionEvent.SE_CLOSED_BY_TIMEOUT_NO_ACCEPT_FROM_REMOTE.get()
                && sessionEvent.get() <= Types.SessionEvent.SE_CLOSED_BY_TIMEOUT_RECONNECT.get()

            voipAppBinding.respondToCallFinished.invoke(peerId, busy, unacceptedByRemote)

            stopVigoCall(s3)
            return
        }

        when (sessionEvent) {
            Types.SessionEvent.SE_INCOMING_INVITE_AUDIO,
            Types.SessionEvent.SE_INCOMING_INVITE_VIDEO -> {
                val video = sessionEvent == Types.SessionEvent.SE_INCOMING_INVITE_VIDEO
                // The caller must have been stored by an earlier invite in processMessage, or !!
                // throws here.
                val peerInfo = peerInfos[peerId]!!
                voipAppBinding.respondToIncomingCall.invoke(peerId, peerInfo, s3, video)
                addVigoCallStart(s3, peerId, video)
                loadOrUnloadHangupSound(true)
            }
            Types.SessionEvent.SE_OUTGOING_ACCEPTED_AUDIO -> {
                voipAppBinding.respondToActiveCallStarted.invoke(peerId, false)
                loadOrUnloadHangupSound(true)
            }
            Types.SessionEvent.SE_OUTGOING_ACCEPTED_VIDEO -> {
                voipAppBinding.respondToActiveCallStarted.invoke(peerId, true)
                loadOrUnloadHangupSound(true)
            }
            Types.SessionEvent.SE_REMOTE_CAM_ON -> {
                voipAppBinding.respondToRemoteCamStateChange.invoke(true)
            }
            Types.SessionEvent.SE_REMOTE_CAM_OFF -> {
                voipAppBinding.respondToRemoteCamStateChange.invoke(false)
            }
            Types.SessionEvent.SE_CONNECTED -> {
                logger.info(TAG, "voipAndroid: CONNECTED")
                voipAppBinding.respondToConnectedDisconnected.invoke(peerId, true)
            }
            Types.SessionEvent.SE_DISCONNECTED -> {
                logger.info(TAG, "voipAndroid: DISCONNECTED")
                voipAppBinding.respondToConnectedDisconnected.invoke(peerId, false)
            }
            // Outgoing calls start VIGO tracking just as incoming invites do, with s3 as the call
            // id.
            Types.SessionEvent.SE_OUTGOING_STARTED_AUDIO -> {
                voipAppBinding.respondToOutgoingStarted.invoke(peerId, s3, false)
                addVigoCallStart(s3, peerId, false)
                loadOrUnloadHangupSound(false)
            }
            Types.SessionEvent.SE_OUTGOING_STARTED_VIDEO -> {
                voipAppBinding.respondToOutgoingStarted.invoke(peerId, s3, true)
                addVigoCallStart(s3, peerId, true)
                loadOrUnloadHangupSound(false)
            }
            Types.SessionEvent.SE_CONNECTED_EXT_AUDIO_RELAY,
            Types.SessionEvent.SE_CONNECTED_EXT_VIDEO_RELAY -> {
                voipAppBinding.respondToRelayConnectionEstablished.invoke(peerId, s3)
            }
            Types.SessionEvent.SE_CIPHER_ENABLED -> {
                // The short authentication string is looked up by the raw s2 value and reported
                // only when it is non-empty.
                val sas = voip!!.GetCipherSAS(s2)
                if (sas != null && sas.isNotEmpty()) {
                    voipAppBinding.respondToSessionEncrypted.invoke(peerId, sas)
                }
            }
            Types.SessionEvent.SE_QUALITY_BAD -> {
                // Quality levels reported to the binding are 1 for bad, 2 for audio ok and 3 for
                // audio and video ok.
                voipAppBinding.reportQuality.invoke(peerId, s3, 1)
            }
            Types.SessionEvent.SE_QUALITY_AUDIO_OK -> {
                voipAppBinding.reportQuality.invoke(peerId, s3, 2)
            }
            Types.SessionEvent.SE_QUALITY_AUDIO_VIDEO_OK -> {
                voipAppBinding.reportQuality.invoke(peerId, s3, 3)
            }
        }
    }

    override fun SnapRecordingStatusChanged(
        filename: String?,
        snapRecordingStatus: Types.SnapRecordingStatus?,
        displayWidth: Int,
        displayHeight: Int,
        data: ByteArray?
    ) {
        logger.info(TAG, "onSnapRecordingStatusChanged, fileName=$filename, snapRecordingStatus=$snapRecordingStatus height=$displayHeight")
    }

    override fun StillImageReady(pixelILF: ByteArray?, displayWidth: Int, displayHeight: Int) {
        logger.info(TAG, "StillImageReady, imageSize=${pixelILF?.size}, w=$displayWidth, h=$displayHeight")
    }

    override fun VideoDeviceCapabilityChanged(camera_uid: String?, capability: Voip2.VideoDeviceCapability?) {
        logger.info(TAG, "VideoDeviceCapability camera_uid=$camera_uid, capability.canFlash=${capability?.canFlash}, capability.flashOn=${capability?.flashOn}, capability.flashAuto=${capability?.flashAuto}")
    }

    override fun VideoStreamChanged(s: String?, b: Boolean) {
        logger.info(TAG, "VideoStreamChanged: s=$s, b=$b")
    }

    /**
     * Maps a peer's orientation name to degrees, with mirroring swapping the sign of the two
     * landscape values. For example, "landscapeLeft" is -90 unmirrored and 90 mirrored. Unknown
     * names give 0.
     */
    fun orientationToDegrees(orientation: String, mirroring: Boolean): Int {
        if (!mirroring) {
            return when (orientation) {
                "portrait" -> 0
                "landscapeRight" -> 90
                "portraitUpsideDown" -> 180
                "landscapeLeft" -> -90
                else -> 0
            }
        }

        return when (orientation) {
            "portrait" -> 0
            "landscapeRight" -> -90
            "portraitUpsideDown" -> 180
            "landscapeLeft" -> 90
            else -> 0
        }
    }

    /**
     * Returns the nested payload, creating an empty one first, so callers can add fields in place.
     */
    fun getPayloadObject(json: JSONObject): JSONObject {
        if (!json.has(PAYLOAD_KEY)) {
            json.put(PAYLOAD_KEY, JSONObject())
        }

        return json.getJSONObject(PAYLOAD_KEY)
    }

    /**
     * Without an initialized engine and a user it only logs. The peer id goes to the engine as a
     * decimal string.
     */
    fun acceptCall(peerId: Int) {
        logger.info(TAG, "acceptCall peerId=$peerId")

        if (!ensureInitializedAndHaveUser()) {
            logger.debug(TAG, "User is not logged in or initialization failed, ignoring acceptCall")
            return
        }

        voip!!.CallAccept(peerId.toString())
    }

    fun sendCallMinimized(peerId: Int, sessionGuid: String) {
        val json = JSONObject()
        json.put(TYPE_KEY, VK_TYPE)
        json.put(SUBTYPE_KEY, CALL_MINIMIZED_SUBTYPE)
        json.put(USER_ID_KEY, peerId)
        json.put(SESSION_GUID_KEY, sessionGuid)

        // vk messages go straight to sendVoipMessage and skip prepareOutgoing, so no capability or
        // orientation fields are added.
        sendVoipMessage(peerId, json, false)
    }

    fun sendOrientationChange(peerId: Int, sessionGuid: String, orientation: Int) {
        if (!videoOrientationEnabled)
            return

        val json = JSONObject()
        json.put(TYPE_KEY, VK_TYPE)
        json.put(SUBTYPE_KEY, CHANGE_ORIENTATION_SUBTYPE)
        json.put(USER_ID_KEY, peerId)
        json.put(SESSION_GUID_KEY, sessionGuid)
        // Uses the same payload fields that processMessage reads on the receiving side, with
        // mirroring taken from frontCamera.
        setOrientation(json, orientation)

        sendVoipMessage(peerId, json, false)
    }

    fun sendMaskInfo(peerId: Int, sessionGuid: String, maskId: String) {
        val json = JSONObject()
        json.put(TYPE_KEY, VK_TYPE)
        json.put(SUBTYPE_KEY, MASK_INFO_SUBTYPE)
        json.put(USER_ID_KEY, peerId)
        json.put(SESSION_GUID_KEY, sessionGuid)
        val payload = getPayloadObject(json)
        payload.put(MASK_ID_KEY, maskId)

        sendVoipMessage(peerId, json, false)
    }

    /**
     * The video mask is applied through setMaskCallback, right away if rendering is ready or later
     * when mask init completes. Another applyMask before then replaces the pending callback. The
     * audio mask id, or "" when null, is sent to the peer only for a real call with a peer and a
     * guid.
     */
    fun applyMask(peerId: Int, sessionGuid: String, audioMaskId: String?, videoMaskId: String, withoutCall: Boolean) {
        setMaskCallback {
            voip?.MaskApply(videoMaskId)
        }
        if (peerId != 0 && sessionGuid.isNotBlank() && !withoutCall) {
            sendMaskInfo(peerId, sessionGuid, audioMaskId ?: "")
        }
    }

    fun sendMicrophoneMute(peerId: Int, sessionGuid: String, microphoneMute: Boolean) {
        val json = JSONObject()
        json.put(TYPE_KEY, VK_TYPE)
        json.put(SUBTYPE_KEY, MICROPHONE_SUBTYPE)
        json.put(USER_ID_KEY, peerId)
        json.put(SESSION_GUID_KEY, sessionGuid)
        val payload = getPayloadObject(json)
        payload.put(MICROPHONE_MUTE_KEY, microphoneMute)

        sendVoipMessage(peerId, json, false)
    }

    fun acknowledgeMessage(peerId: Int, executeCallback: Boolean) {
        // Does nothing when the engine was never created.
        voip?.ReadVoipAck(peerId, executeCallback)
    }

    /**
     * Declines the peer in the engine and, unless stopCall is false, stops the call as well. busy
     * is passed through to CallDecline.
     */
    fun declineOrHangup(peerId: Int, busy: Boolean = false, stopCall: Boolean = true) {
        logger.info(TAG, "declineOrHang peerId=$peerId")

        if (!ensureInitializedAndHaveUser()) {
            logger.debug(TAG, "User is not logged in or initialization failed, ignoring declineOrHang")
            return
        }

        voip!!.CallDecline(peerId.toString(), busy)

        if (stopCall) {
            voip!!.CallStop()
        }
    }

    /**
     * The remote view has its preview disabled and the local view shows the preview alone. Both
     * are registered only when the engine exists.
     */
    fun addWindows(remoteTextureView: TextureView, localTextureView: TextureView) {
        val remoteWS = Voip2.WindowSettings()
        val localWS = Voip2.WindowSettings()

        // Remote Window
        remoteWS._previewDisable = true
        remoteWS._layoutParams[0]._layoutType = 0
        // LOCAL
        localWS._previewSolo = true
        localWS._layoutParams[0]._layoutType = 1
        voip?.WindowAdd(remoteTextureView, remoteWS)
        voip?.WindowAdd(localTextureView, localWS)
    }

    /**
     * Must run first. It sets the lateinit binding read by context, initialize and message
     * handling, and hands the same binding to the logger.
     */
    fun setAppBinding(binding: VoipAppBinding) {
        voipAppBinding = binding
        VoipUtils.VoipLogger.setBinding(binding)
    }

    /**
     * Stores the callback, where null clears it. If rendering is ready the callback runs now.
     * Otherwise mask init starts unless it is already running, and MaskRenderInitStatusChanged
     * runs the callback later.
     */
    fun setMaskCallback(callback: (() -> Unit)? = null) {
        this.pendingMaskCallback = callback

        if (maskRenderReady) {
            pendingMaskCallback?.invoke()
        } else if (!maskModelInitializing) {
            maskModelInitializing = true
            voip?.InitMaskEngine(voipAppBinding.masksEngineFolder.invoke())
        }
    }

    /**
     * Writes the orientation name for the given degrees plus the front-camera flag as mirroring.
     * For example, 90 becomes "landscapeRight".
     */
    fun setOrientation(json: JSONObject, orientation: Int) {
        if (!videoOrientationEnabled)
            return

        val payload = getPayloadObject(json)
        payload.put(ORIENTATION_KEY, orientationToDegrees(orientation))
        payload.put(MIRRORING_KEY, this.frontCamera)
    }

    /**
     * Entry point for incoming signalling. Under the object lock it checks initialization and
     * user, filters duplicates, applies local side effects, and passes non-vk messages to the
     * engine. Holding the lock makes the check and the marking of msg_hash one step with respect
     * to other readMessage calls.
     */
    fun readMessage(message: JSONObject, source: String) {
        logger.info(TAG, "VoipInOut: entering readVoipMsg with source=$source, data=$message")

        synchronized(this) {
            if (!ensureInitializedAndHaveUser()) {
                logger.debug(TAG, "User is not logged in or initialization failed, ignoring incoming message")
                return
            }

            try {
                if (!shouldProcessMessage(message))
                    return

                logger.info(TAG, "VoipInOut: reading incoming message from $source: " + " $message" + "=data")

                if (processMessage(message)) {
                    return
                }

                // The engine receives JSON array text, here holding just this one message.
                val array = JSONArray()
                array.put(message)

                logMessage(message, true)
                voip!!.ReadVoipMsg(
                    Types.VoipIncomingMsg.Native_Incoming_msg,
                    array.toString().toByteArray(),
                    null
                )
            } catch (ex: Exception) {
                logger.error(TAG, "ReadVoipMsg failed e=$ex, data = $message", ex)
            }
        }
    }

    fun enableOutgoingVideo(enable: Boolean) {
        // The camera is selected only when enabling on an initialized engine. Disabling only tells
        // the engine.
        if (enable && state === State.Initialized) {
            openCamera()
        }
        voip?.EnableOutgoingVideo(enable)
    }

    fun setMicrophoneMute(microphoneOn: Boolean, peerId: Int, sessionGuid: String) {
        // microphoneOn is inverted once for the device mute and again for the peer's mute flag.
        voip?.SetDeviceMute(Types.DeviceType.AudioRecording, !microphoneOn)
        sendMicrophoneMute(peerId, sessionGuid, !microphoneOn)
    }

    /**
     * Reports to VIGO only while a call is tracked, meaning vigoCallId is non-empty.
     */
    fun changeVideoState2(videoMuted: Boolean, screenSharing: Boolean) {
        try {
            val sessionGuid = vigoCallId
            if (sessionGuid.isNotEmpty()) {
                VigoVoip.changeVideoState(sessionGuid, videoMuted, screenSharing)
                logger.info(TAG, "VIGO: changeVideoState($sessionGuid, $videoMuted, $screenSharing)")
            }
        } catch (e: Exception) {
            logger.error(TAG, "VIGO failed", e)
        }
    }

    fun isVideoRequested(sessionGuid: String): Boolean {
        if (!videoRequestSupported) return false
        synchronized(videoRequestSessionGuids) {
            return videoRequestSessionGuids.contains(sessionGuid)
        }
    }

    fun getCameraCount(): Int {
        return cameraCount
    }

    /**
     * Inverse of the String overload without mirroring. For example, 180 gives
     * "portraitUpsideDown", and any value other than 90, 180 or -90, such as 270, gives
     * "portrait".
     */
    fun orientationToDegrees(orientation: Int): String {
        return if (orientation == 90) {
            "landscapeRight"
        } else if (orientation == 180) {
            "portraitUpsideDown"
        } else if (orientation == -90) {
            "landscapeLeft"
        } else {
            "portrait"
        }
    }

    fun sendVideoRequestDeclined(peerId: Int, sessionGuid: String) {
        val json = JSONObject()
        json.put(TYPE_KEY, VK_TYPE)
        json.put(SUBTYPE_KEY, DECLINE_VIDEO_REQUEST_SUBTYPE)
        json.put(USER_ID_KEY, peerId)
        json.put(SESSION_GUID_KEY, sessionGuid)

        sendVoipMessage(peerId, json, false)
    }

    fun removeWindows(remoteTextureView: TextureView?, localTextureView: TextureView?) {
        voip?.WindowRemove(remoteTextureView)
        voip?.WindowRemove(localTextureView)
    }

    fun setLoudspeaker(on: Boolean) {
        logger.info(TAG, "enableLoudspeaker $on")
        voip?.SetLoudspeakerMode(on)
    }

    /**
     * Reflects whether the peer advertised support_video_orientation in an invite or accept for
     * this guid.
     */
    fun isOrientationSupported(sessionGuid: String): Boolean {
        if (!videoOrientationEnabled)
            return false
        synchronized(orientationSessionGuids) {
            return orientationSessionGuids.contains(sessionGuid)
        }
    }

    fun startCall(peerId: Int) {
        logger.info(TAG, "startCall peerId=$peerId")
        if (!ensureInitializedAndHaveUser()) {
            logger.debug(TAG, "User is not logged in or initialization failed, ignoring startCall")
            return
        }

        voip!!.CallStart(peerId.toString())
    }

    fun isVideoOrientationEnabled() = videoOrientationEnabled

    fun isVideoSession(sessionGuid: String): Boolean {
        synchronized(videoSessionGuids) {
            return videoSessionGuids.contains(sessionGuid)
        }
    }

    fun isVideoRequestSupported(): Boolean {
        return videoRequestSupported
    }

    fun getVoipVersion(): String {
        return voipVersion
    }

    /**
     * With frontCamera true and more than one camera it selects index 1, otherwise index 0. It
     * then sets frontCamera from whether that uid contains "front", ignoring case. With uids
     * [back, front] and frontCamera true, it picks "front" and keeps the flag true.
     */
    fun openCamera(): Boolean {
        synchronized(cameraLock) {
            if (!initCameras()) {
                logger.debug(TAG, "Failed to open camera!")
                return false
            }

            val switchTo = if (frontCamera && cameraCount > 1) 1 else 0

            val newCameraUid = cameraUids[switchTo].lowercase()

            frontCamera = newCameraUid.contains("front")

            voip!!.SetDevice(Types.DeviceType.VideoCapturing, cameraUids[switchTo])

            return true
        }
    }

    /**
     * Flipping the flag makes openCamera choose the other index. With a single camera index 0 is
     * chosen either way, and frontCamera then reflects that camera.
     */
    fun toggleCamera() {
        frontCamera = !frontCamera

        openCamera()
    }
}
