package ru.mail.voip2;

/**
 * Stand-in for the call engine's value types (the maker's engine, not served): the kinds of
 * sounds, devices, messages and session events that its calls take and report.
 */
public final class Types {
    public enum AccountType { AccountType_Native }

    public enum DeviceType { AudioRecording, AudioPlayback, VideoCapturing }

    public enum DeviceStatus { DeviceStatus_Started, DeviceStatus_Resumed, DeviceStatus_Stopped, DeviceStatus_Stopped_StartFail }

    public enum SoundEvent {
        SoundEvent_IncomingInvite, SoundEvent_HangupByError, SoundEvent_HangupLocal, SoundEvent_HangupHandledByAnotherInstance,
        SoundEvent_HangupRemote, SoundEvent_Hold, SoundEvent_HangupRemoteBusy, SoundEvent_WaitingForAccept,
        SoundEvent_WaitingForAccept_Confirmed, SoundEvent_Connected, SoundEvent_Connecting, SoundEvent_Reconnecting
    }

    public enum MaskLoadStatus { Loaded, Failed }

    public enum MouseTap { Single, Double }

    public enum ViewArea { Default }

    public enum SnapRecordingStatus { Started, Finished }

    /** What a message from the engine is: a signal for the peer. */
    public enum VoipOutgoingMsg { Native_Outgoing_msg }

    /** Where a message handed to the engine comes from. */
    public enum VoipIncomingMsg { Native_Incoming_msg }

    /**
     * The steps of a call's session, by the engine's number (get()): the closed ones come last, the
     * local hangup before the remote ones and the local busy after them.
     */
    public static final class SessionEvent {
        public static final SessionEvent SE_OUTGOING_STARTED_AUDIO = new SessionEvent(0, "SE_OUTGOING_STARTED_AUDIO");
        public static final SessionEvent SE_OUTGOING_STARTED_VIDEO = new SessionEvent(1, "SE_OUTGOING_STARTED_VIDEO");
        public static final SessionEvent SE_INCOMING_INVITE_AUDIO = new SessionEvent(2, "SE_INCOMING_INVITE_AUDIO");
        public static final SessionEvent SE_INCOMING_INVITE_VIDEO = new SessionEvent(3, "SE_INCOMING_INVITE_VIDEO");
        public static final SessionEvent SE_OUTGOING_ACCEPTED_AUDIO = new SessionEvent(4, "SE_OUTGOING_ACCEPTED_AUDIO");
        public static final SessionEvent SE_OUTGOING_ACCEPTED_VIDEO = new SessionEvent(5, "SE_OUTGOING_ACCEPTED_VIDEO");
        public static final SessionEvent SE_CONNECTED = new SessionEvent(6, "SE_CONNECTED");
        public static final SessionEvent SE_DISCONNECTED = new SessionEvent(7, "SE_DISCONNECTED");
        public static final SessionEvent SE_CONNECTED_EXT_AUDIO_RELAY = new SessionEvent(8, "SE_CONNECTED_EXT_AUDIO_RELAY");
        public static final SessionEvent SE_CONNECTED_EXT_VIDEO_RELAY = new SessionEvent(9, "SE_CONNECTED_EXT_VIDEO_RELAY");
        public static final SessionEvent SE_CIPHER_ENABLED = new SessionEvent(10, "SE_CIPHER_ENABLED");
        public static final SessionEvent SE_REMOTE_CAM_ON = new SessionEvent(11, "SE_REMOTE_CAM_ON");
        public static final SessionEvent SE_REMOTE_CAM_OFF = new SessionEvent(12, "SE_REMOTE_CAM_OFF");
        public static final SessionEvent SE_QUALITY_BAD = new SessionEvent(13, "SE_QUALITY_BAD");
        public static final SessionEvent SE_QUALITY_AUDIO_OK = new SessionEvent(14, "SE_QUALITY_AUDIO_OK");
        public static final SessionEvent SE_QUALITY_AUDIO_VIDEO_OK = new SessionEvent(15, "SE_QUALITY_AUDIO_VIDEO_OK");
        public static final SessionEvent SE_CLOSED_BY_LOCAL_HANGUP = new SessionEvent(16, "SE_CLOSED_BY_LOCAL_HANGUP");
        public static final SessionEvent SE_CLOSED_BY_REMOTE_DECLINE = new SessionEvent(17, "SE_CLOSED_BY_REMOTE_DECLINE");
        public static final SessionEvent SE_CLOSED_BY_REMOTE_BUSY = new SessionEvent(18, "SE_CLOSED_BY_REMOTE_BUSY");
        public static final SessionEvent SE_CLOSED_BY_TIMEOUT_NO_ACCEPT_FROM_REMOTE = new SessionEvent(19, "SE_CLOSED_BY_TIMEOUT_NO_ACCEPT_FROM_REMOTE");
        public static final SessionEvent SE_CLOSED_BY_TIMEOUT_RECONNECT = new SessionEvent(20, "SE_CLOSED_BY_TIMEOUT_RECONNECT");
        public static final SessionEvent SE_CLOSED_BY_LOCAL_BUSY = new SessionEvent(21, "SE_CLOSED_BY_LOCAL_BUSY");

        private final int code;
        private final String name;

        private SessionEvent(int code, String name) {
            this.code = code;
            this.name = name;
        }

        public int get() {
            return code;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
