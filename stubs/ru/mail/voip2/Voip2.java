package ru.mail.voip2;

import android.content.Context;
import android.view.TextureView;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the call engine (the maker's native engine, not served): no media. It keeps each
 * call's session (peer, session id, direction, video) and tells the app what the engine would: the
 * message for the peer through the connection's SendVoipMsg (invite, accept, decline, and cam when
 * the camera turns on or off in a call; with user_id the peer, sessionGuid and video), each step of a session through the observer's SessionEvent, and the
 * devices' changes (two cameras, the microphone's mute, the loudspeaker, the mask engine).
 */
public class Voip2 {
    private static Voip2 instance;

    private final Map<String, Session> sessions = new HashMap<>();
    private Observer observer;
    private VoipConnection connection;
    private String account = "";
    private boolean outgoingVideo;
    private int msgIdx;

    private static final class Session {
        final String peer;
        final String guid;
        final boolean video;
        boolean connected;

        Session(String peer, String guid, boolean video) {
            this.peer = peer;
            this.guid = guid;
            this.video = video;
        }
    }

    public static class VoipException extends Exception {
        public VoipException(String message) {
            super(message);
        }
    }

    public static class VideoDeviceCapability {
        public boolean canFlash;
        public boolean flashOn;
        public boolean flashAuto;
    }

    public static class DeviceInfo {
        public final String _devUid;
        public final String _devName;

        DeviceInfo(String uid, String name) {
            _devUid = uid;
            _devName = name;
        }
    }

    public static class LayoutParams {
        public int _layoutType;
    }

    public static class WindowSettings {
        public boolean _previewDisable;
        public boolean _previewSolo;
        public final LayoutParams[] _layoutParams = {new LayoutParams()};
    }

    public interface VoipConnection {
        void SendVoipMsg(String sessionGuid, Types.VoipOutgoingMsg type, byte[] data, int msgIdx);
    }

    public interface Observer {
        void AudioDeviceMuteChange(Types.DeviceType type, boolean mute);
        void AudioDeviceSpeakerphoneChanged(boolean speakerphoneOn);
        void AudioDeviceVolumeChange(Types.DeviceType type, float volume);
        void DeviceListChange(Types.DeviceType type);
        void DeviceStatusChanged(Types.DeviceType type, Types.DeviceStatus status);
        void FaceDetectorResultChanged(int faces);
        void FirstFramePreviewForSnapReady(byte[] image, int width, int height);
        void FrameSizeChanged(float aspectRatio);
        boolean InternalCrashOccurred(String reason);
        void InterruptByGsmCall(boolean started);
        void MaskLoadStatusChanged(String maskName, Types.MaskLoadStatus status);
        void MaskModelInitStatusChanged(boolean result, String error);
        void MaskRenderInitStatusChanged(boolean result);
        void MinimalBandwidthModeStateChanged(boolean enabled);
        void MissedCall(String account, String peer, String sessionGuid, long time);
        void RenderMouseTap(String type, Types.MouseTap tap, Types.ViewArea area);
        void SessionEvent(String account, String peer, String sessionGuid, Types.SessionEvent event);
        void SnapRecordingStatusChanged(String file, Types.SnapRecordingStatus status, int width, int height, byte[] data);
        void StillImageReady(byte[] pixels, int width, int height);
        void VideoDeviceCapabilityChanged(String cameraUid, VideoDeviceCapability capability);
        void VideoStreamChanged(String peer, boolean on);
    }

    public static Voip2 Create(Context context, String logPath, String host, String logConfig, Object extra) throws VoipException {
        if (instance == null) instance = new Voip2();
        return instance;
    }

    public static void Destroy() {
        instance = null;
    }

    public static String[] GetCrashDumpFiles(Context context) {
        return new String[0];
    }

    public void Init() {
    }

    public void EnableMsgQueue() {
    }

    public void DisableAutomaticSpeakerphoneModeChange() {
    }

    public void DisableVideoShutdownOnLowBandwidth() {
    }

    public void DisableIceConfigurationRequest() {
    }

    public void EnableRtpDump(boolean enable) {
    }

    public void RegisterObservers(Observer observer, VoipConnection connection) {
        this.observer = observer;
        this.connection = connection;
    }

    public String GetVoipVersion() {
        return "stand-in";
    }

    public void SetSystemSound(Types.SoundEvent event, byte[] sound, int size, long[] vibration, int vibrationSize) {
    }

    public void SetSystemSoundFileUri(Types.SoundEvent event, String uri, long[] vibration, int vibrationSize) {
    }

    public void SetAccount(String account, Types.AccountType type) {
        this.account = account;
    }

    public int GetDevicesNumber(Types.DeviceType type) {
        return type == Types.DeviceType.VideoCapturing ? 2 : 1;
    }

    public DeviceInfo GetDevice(Types.DeviceType type, int index) {
        if (type != Types.DeviceType.VideoCapturing) return new DeviceInfo("default", "default");
        return index == 0 ? new DeviceInfo("camera_back", "Back camera") : new DeviceInfo("camera_front", "Front camera");
    }

    public void SetDevice(Types.DeviceType type, String uid) {
        if (type == Types.DeviceType.VideoCapturing && outgoingVideo) observer.DeviceStatusChanged(type, Types.DeviceStatus.DeviceStatus_Started);
    }

    public void SetDeviceMute(Types.DeviceType type, boolean mute) {
        observer.AudioDeviceMuteChange(type, mute);
    }

    public void SetLoudspeakerMode(boolean on) {
        observer.AudioDeviceSpeakerphoneChanged(on);
    }

    /** Turns this side's camera on or off; the peers of connected calls are told. */
    public void EnableOutgoingVideo(boolean enable) {
        outgoingVideo = enable;
        for (Session session : sessions.values()) {
            if (session.connected) send(session, "cam", null);
        }
        observer.DeviceStatusChanged(Types.DeviceType.VideoCapturing,
            enable ? Types.DeviceStatus.DeviceStatus_Started : Types.DeviceStatus.DeviceStatus_Stopped);
    }

    public String GetCipherSAS(String peer) {
        return null;
    }

    /** No video is drawn into the call's views. */
    public void WindowAdd(TextureView view, WindowSettings settings) {
    }

    public void WindowRemove(TextureView view) {
    }

    public void InitMaskEngine(String folder) {
        observer.MaskModelInitStatusChanged(true, null);
        observer.MaskRenderInitStatusChanged(true);
    }

    public void MaskApply(String maskId) {
        observer.MaskLoadStatusChanged(maskId, Types.MaskLoadStatus.Loaded);
    }

    public void ReadVoipAck(int peerId, boolean executeCallback) {
    }

    /** Starts a call to the peer: the invite goes out and the session is started. */
    public void CallStart(String peer) {
        Session session = new Session(peer, UUID.randomUUID().toString(), outgoingVideo);
        sessions.put(peer, session);
        send(session, "invite", null);
        event(session, session.video ? Types.SessionEvent.SE_OUTGOING_STARTED_VIDEO : Types.SessionEvent.SE_OUTGOING_STARTED_AUDIO);
    }

    /** Accepts the peer's invite: the accept goes out and the call is connected. */
    public void CallAccept(String peer) {
        Session session = sessions.get(peer);
        if (session == null) return;
        send(session, "accept", null);
        session.connected = true;
        event(session, Types.SessionEvent.SE_CONNECTED);
    }

    /** Declines the peer's invite or hangs up the call with them (busy: as busy). */
    public void CallDecline(String peer, boolean busy) {
        Session session = sessions.remove(peer);
        if (session == null) return;
        send(session, "decline", busy ? "busy" : null);
        event(session, Types.SessionEvent.SE_CLOSED_BY_LOCAL_HANGUP);
    }

    /** Drops every session. */
    public void CallStop() {
        sessions.clear();
    }

    /** Reads the peers' messages (a JSON array): an invite opens a session, an accept or decline answers one. */
    public void ReadVoipMsg(Types.VoipIncomingMsg type, byte[] data, Object extra) throws JSONException {
        JSONArray messages = new JSONArray(new String(data));
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            String peer = message.optString("user_id");
            String guid = message.optString("sessionGuid");
            Session session = sessions.get(peer);
            boolean ours = session != null && session.guid.equals(guid);
            switch (message.optString("type")) {
                case "invite":
                    session = new Session(peer, guid, message.optBoolean("video"));
                    sessions.put(peer, session);
                    event(session, session.video ? Types.SessionEvent.SE_INCOMING_INVITE_VIDEO : Types.SessionEvent.SE_INCOMING_INVITE_AUDIO);
                    break;
                case "accept":
                    if (!ours) break;
                    boolean video = message.optBoolean("video");
                    session.connected = true;
                    event(session, video ? Types.SessionEvent.SE_OUTGOING_ACCEPTED_VIDEO : Types.SessionEvent.SE_OUTGOING_ACCEPTED_AUDIO);
                    event(session, Types.SessionEvent.SE_CONNECTED);
                    if (video) event(session, Types.SessionEvent.SE_REMOTE_CAM_ON);
                    break;
                case "cam":
                    if (ours) event(session, message.optBoolean("video") ? Types.SessionEvent.SE_REMOTE_CAM_ON : Types.SessionEvent.SE_REMOTE_CAM_OFF);
                    break;
                case "decline":
                    if (!ours) break;
                    sessions.remove(peer);
                    event(session, "busy".equals(message.optString("subtype"))
                        ? Types.SessionEvent.SE_CLOSED_BY_REMOTE_BUSY : Types.SessionEvent.SE_CLOSED_BY_REMOTE_DECLINE);
                    break;
                default:
                    break;
            }
        }
    }

    private void send(Session session, String type, String subtype) {
        try {
            JSONObject message = new JSONObject().put("type", type).put("user_id", Integer.parseInt(session.peer))
                .put("sessionGuid", session.guid).put("video", outgoingVideo);
            if (subtype != null) message.put("subtype", subtype);
            connection.SendVoipMsg(session.guid, Types.VoipOutgoingMsg.Native_Outgoing_msg, message.toString().getBytes("UTF-8"), msgIdx++);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void event(Session session, Types.SessionEvent event) {
        observer.SessionEvent(account, session.peer, session.guid, event);
    }
}
