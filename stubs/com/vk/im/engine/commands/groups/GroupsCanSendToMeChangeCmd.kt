package com.vk.im.engine.commands.groups

import com.vk.im.engine.ImEngine
import com.vk.im.engine.cmd.ImEngineCmd

/**
 * Stand-in for the messenger engine's command that records whether a community (by owner id) may
 * write to the user, in the engine's memory of communities.
 */
class GroupsCanSendToMeChangeCmd(private val ownerId: Int, private val canSend: Boolean) : ImEngineCmd<Boolean> {
    override fun execute(): Boolean {
        ImEngine.groupsCanSendToMe[ownerId] = canSend
        return canSend
    }
}
