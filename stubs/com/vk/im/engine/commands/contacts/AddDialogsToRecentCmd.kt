package com.vk.im.engine.commands.contacts

import com.vk.im.engine.ImEngine
import com.vk.im.engine.cmd.ImEngineCmd

/** Stand-in for the messenger engine's command (not in this program): the chats go first among the recent ones, in this order. */
class AddDialogsToRecentCmd(private val dialogIds: List<Int>) : ImEngineCmd<Unit> {
    override fun execute() = synchronized(ImEngine) {
        ImEngine.recentDialogs = dialogIds + (ImEngine.recentDialogs - dialogIds.toSet())
    }
}
