package com.vk.im.engine.commands.messages

import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.engine.commands.dialogs.DialogsQuery
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.SearchMode
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.dialogs.Dialog

/** Stand-in for the engine's search: the chats whose names hold the query. */
class MsgSearchExtCmd(private val query: String, private val source: Source, private val mode: SearchMode) : ImEngineCmd<MsgSearchExtCmd.Result> {
    override fun execute(): Result {
        val answer = DialogsQuery("messages.searchConversations", mapOf("q" to query, "extended" to 1)).load(source)
        return Result(DialogsQuery.dialogs(answer), DialogsQuery.profiles(answer).toSimpleInfo())
    }

    class Result(val dialogs: List<Dialog?>, val profiles: ProfilesSimpleInfo)
}
