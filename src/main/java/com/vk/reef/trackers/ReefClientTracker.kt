package com.vk.reef.trackers

import com.vk.reef.ReefStateSource
import com.vk.reef.dto.ClientState
import com.vk.reef.dto.ReefSnapshot

/** Tells who sends: an app names its client and the signed-in user. */
abstract class ReefClientTracker : ReefStateSource {
    abstract fun getClientName(): String

    abstract fun getUserId(): String

    override fun onSnapshot(snapshot: ReefSnapshot) {
        snapshot.put(ClientState(getUserId(), getClientName()))
    }
}
