package com.vk.reef.trackers

import com.vk.reef.ReefStateSource
import com.vk.reef.SendRequestController
import com.vk.reef.dto.ContentState
import com.vk.reef.dto.ReefSnapshot

/** What the player plays: the host sets [contentState], each snapshot carries it. */
class ReefContentStateTracker(controller: SendRequestController) : ReefStateSource {
    @Volatile
    var contentState: ContentState? = null

    override fun onSnapshot(snapshot: ReefSnapshot) {
        contentState?.let { snapshot.put(it) }
    }
}
