package com.vk.pushes.receivers

import com.vk.music.common.Music
import com.vk.music.restriction.MusicRestrictionManager

/**
 * Task that passes the current playing context to the music restriction manager
 * with the "background" source.
 */
internal class MusicRestrictionTask private constructor() : Runnable {

    /**
     * Both the manager and the playing context are fetched at run time, so the current player
     * state is used.
     */
    override fun run() {
        val manager: MusicRestrictionManager = Music.MusicPlayerHolder.instance.restrictionManager()
        // A new player model is created on every run to read the playing context.
        manager.handleRestriction("background", Music.MusicPlayerHolder.instance.playerModels().newPlayerModel().playingContext)
    }

    /**
     * Holds no state, so one shared instance is reused.
     */
    companion object {

        /**
         * Shared instance.
         */
        val instance = MusicRestrictionTask()
    }
}
