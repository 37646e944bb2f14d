/*
 * Holds host-supplied functions for context, hashing, settings, reporting, messaging and
 * call-event notifications. Every property is lateinit, so each must be assigned before it is
 * read. Reading an unassigned one throws UninitializedPropertyAccessException. The
 * respond-prefixed lambdas receive events, while the rest return values or perform actions on
 * request.
 */
package com.vk.voip

import android.content.Context
import kotlin.Unit
import org.json.JSONObject

internal class VoipAppBinding {
    /**
     * context is a provider lambda rather than a Context, so each read fetches whatever Context
     * the host returns at that moment.
     */
    lateinit var context: () -> Context
    lateinit var reportException: (String) -> Unit
    lateinit var md5: (String) -> String
    lateinit var masksEngineFolder: () -> String
    lateinit var isPreallocateEnabled: () -> Boolean
    lateinit var incomingCallSoundResource: (VoipWrapper.SoundEvent) -> String
    lateinit var reportQuality: (Int, String?, Int) -> Unit
    lateinit var reportPeerOrientation: (Int, String, Int) -> Unit
    lateinit var respondMaskUsageReportFromRemote: (Int, String, String) -> Unit
    lateinit var sendVoipMessage: (Int, JSONObject, Boolean, Int?) -> Unit
    lateinit var currentOrientation: () -> Int

    lateinit var currentUserId: () -> Int
    lateinit var respondToVideoRequestDeclinedByRemote: (Int, String) -> Unit
    lateinit var respondTextEvent: (String, String) -> Unit
    lateinit var respondToRingingOnRemoteSide: () -> Unit
    lateinit var respondToLocalCameraFailed: () -> Unit
    lateinit var respondToLocalCameraStateChanged: (Boolean) -> Unit
    lateinit var respondToLocalLoudspeakerStateChanged: (Boolean) -> Unit
    lateinit var respondToConnectedDisconnected: (Int, Boolean) -> Unit
    lateinit var respondToRemoteCamStateChange: (Boolean) -> Unit
    lateinit var respondToActiveCallStarted: (Int, Boolean) -> Unit
    lateinit var respondToRelayConnectionEstablished: (Int, String?) -> Unit
    lateinit var respondToRemoteMicOnOff: (Int, String, Boolean) -> Unit
    lateinit var respondToRelayIpReceived: (String) -> Unit
    lateinit var respondToOutgoingStarted: (Int, String?, Boolean) -> Unit
    lateinit var respondToIncomingCall: (Int, VoipWrapper.PeerInfo, String?, Boolean) -> Unit
    lateinit var respondToSessionEncrypted: (Int, String) -> Unit
    lateinit var respondDebugLog: (String, String) -> Unit
    lateinit var respondToCallFinished: (Int, Boolean, Boolean) -> Unit
    lateinit var respondLogError: (String, String, Throwable) -> Unit
}
