package com.vk.reef.trackers

import com.vk.reef.ReefStateSource
import com.vk.reef.SendRequestController
import com.vk.reef.dto.ReefSnapshot
import com.vk.reef.utils.ReefLogger

/** The playback heartbeat's tracker; it adds no state of its own, and no file asks it for a heartbeat yet. */
class ReefHeartbeatTracker(controller: SendRequestController, logger: ReefLogger) : ReefStateSource {
    override fun onSnapshot(snapshot: ReefSnapshot) {}
}
