package com.vk.im.engine.commands.contacts

import com.vk.im.engine.ImEngine
import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.engine.commands.dialogs.DialogsQuery
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.dialogs.Dialog

/** Stand-in for the engine's recent chats and hints: the newest chats, as many as asked, those added to the recent ones first. */
class RecentAndHintsDialogsGetCmd(private val limit: Int, private val source: Source, private val awaitNetwork: Boolean, private val changerTag: Any?) : ImEngineCmd<RecentAndHintsDialogsGetCmd.Result> {
    override fun execute(): Result {
        val answer = DialogsQuery("messages.getConversations", mapOf("count" to limit, "extended" to 1)).load(source)
        val recent = ImEngine.recentDialogs
        return Result(DialogsQuery.dialogs(answer).sortedBy { recent.indexOf(it.id).let { at -> if (at < 0) recent.size else at } }, DialogsQuery.profiles(answer))
    }

    class Result(val dialogs: List<Dialog?>, val profiles: ProfilesInfo)
}
