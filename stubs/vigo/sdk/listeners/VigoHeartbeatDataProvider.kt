package vigo.sdk.listeners

/** Stand-in (Vigo SDK, see VigoSession): where a session reads the player's progress for its heartbeats. */
interface VigoHeartbeatDataProvider {
    fun getBufferedPercentage(): Int
    fun getCurrentPosition(): Long
    fun getDuration(): Long
}
