/*
 * Gives access to the Reef state sources held by the controller and picks out the player, content
 * and heartbeat trackers among them. Each tracker lookup runs once, on first use, and caches the
 * first source of that type, or null if there is none.
 */
package com.vk.reef

import com.vk.reef.i.ReefExoAdapter
import com.vk.reef.trackers.ReefContentStateTracker
import com.vk.reef.trackers.ReefHeartbeatTracker
import com.vk.reef.trackers.ReefPlayerTracker

/**
 * Предоставляет доступ к подсистемам Reef'а.
 */
class Reef internal constructor(
    private val controller: ReefController
) {
    private val playerTracker = lazy {
        getStateSources().filterIsInstance<ReefPlayerTracker>().firstOrNull()
    }

    private val contentTracker = lazy {
        getStateSources().filterIsInstance<ReefContentStateTracker>().firstOrNull()
    }

    /**
     * This is built in the constructor and reads playerTracker, so playerTracker must stay
     * declared above it. If there is no player tracker, the adapter is null.
     */
    val exoAdapter: ReefExoAdapter? = getPlayerTracker()?.let { ReefExoAdapter(it) }

    private val heartbeatTracker = lazy {
        getStateSources().filterIsInstance<ReefHeartbeatTracker>().firstOrNull()
    }

    private fun getPlayerTracker(): ReefPlayerTracker? = playerTracker.value

    fun getContentTracker(): ReefContentStateTracker? = contentTracker.value

    fun getHeartbeatTracker(): ReefHeartbeatTracker? = heartbeatTracker.value

    /**
     * Возвращает список источников состояний.
     */
    fun getStateSources(): List<ReefStateSource> = controller.stateSources
}
