package com.vk.reef.trackers

import com.vk.reef.ReefStateSource
import com.vk.reef.SendRequestController
import com.vk.reef.dto.ReefRequestReason
import com.vk.reef.dto.ReefSnapshot
import com.vk.reef.utils.ReefLogger

/** Sends a heartbeat snapshot each time the host calls [heartbeat] during playback. */
class ReefHeartbeatTracker(private val controller: SendRequestController, private val logger: ReefLogger) : ReefStateSource {

    fun heartbeat() {
        logger.log("ReefHeartbeatTracker.heartbeat()")
        controller.requestSend(this, ReefRequestReason.HEARTBEAT)
    }

    override fun onSnapshot(snapshot: ReefSnapshot) {}
}
