package com.vk.reef.dto

/** The state of the app and device when a send was requested: the trackers put their states into it. */
class ReefSnapshot(
    val sequenceNumber: Int,
    val timestamp: Long,
    val deviceTimezone: Int,
    val bootElapsedTime: Long,
    val applicationStartTime: Long,
    val reason: ReefRequestReason,
    val contentId: String = "",
    val sessionId: String = "",
    val bitrate: Int = 0,
    val position: Long = 0
) {
    private val stateList = mutableListOf<ReefState>()

    val states: List<ReefState>
        get() = stateList

    fun put(state: ReefState) {
        stateList.add(state)
    }
}
