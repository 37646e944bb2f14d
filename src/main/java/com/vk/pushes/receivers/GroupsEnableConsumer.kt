package com.vk.pushes.receivers

import com.dalsaza.lite.data.Groups
import io.reactivex.functions.Consumer

/**
 * Consumer that reloads groups on success.
 */
internal class GroupsEnableConsumer private constructor() : Consumer<Boolean> {

    /**
     * The boolean value is ignored; groups reload with the flag set to true on any emission.
     */
    override fun accept(t: Boolean) {
        // Reload groups
        Groups.reload(true)
    }

    /**
     * Stateless, so a single shared instance is reused.
     */
    companion object {

        /**
         * Shared instance.
         */
        val instance = GroupsEnableConsumer()
    }
}
