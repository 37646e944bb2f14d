package com.vk.vigo

/**
 * Stand-in for the call quality reports' service (not served): it keeps the report of each call
 * (who calls whom, video, relay address, video state) from its start to its stop.
 */
object VigoVoip {
    class CallReport(val from: String, val to: String, val video: Boolean) {
        var relay = ""
        var videoMuted = false
    }

    val calls = HashMap<String, CallReport>()

    @JvmStatic
    fun addCallStart(callId: String, fromMd5: String, toMd5: String, video: Boolean) {
        calls[callId] = CallReport(fromMd5, toMd5, video)
    }

    @JvmStatic
    fun addCallStop(callId: String?) {
        calls.remove(callId)
    }

    @JvmStatic
    fun setCallInfo(callId: String, ip: String, port: Int) {
        calls[callId]?.relay = "$ip:$port"
    }

    @JvmStatic
    fun changeVideoState(callId: String, videoMuted: Boolean, screenSharing: Boolean) {
        calls[callId]?.videoMuted = videoMuted
    }
}
