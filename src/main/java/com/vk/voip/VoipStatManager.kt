package com.vk.voip

/** Counts the call's connections: established and lost, told in the log when the call ends. */
object VoipStatManager {
    enum class VoipEvent { ConnectionEstablished, ConnectionLost }

    private val events = ArrayList<VoipEvent>()

    fun onEvent(event: VoipEvent) = synchronized(events) { events += event }

    /** Logs the ended call's counts, then counts anew. */
    fun onCallEnded() = synchronized(events) {
        VoipUtils.VoipLogger.info("VoipStatManager", "connections established=${events.count(VoipStatFilterConnectionEstablished.instance)}, lost=${events.count(VoipStatFilterConnectionLost.instance)}")
        events.clear()
    }
}
