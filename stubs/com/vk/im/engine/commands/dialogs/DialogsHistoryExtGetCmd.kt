package com.vk.im.engine.commands.dialogs

import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.engine.models.dialogs.DialogsHistory
import com.vk.im.engine.models.dialogs.DialogsHistoryExt

/** Stand-in for the engine's chat list page: the newest chats with the users they are with. */
class DialogsHistoryExtGetCmd(private val args: DialogsHistoryGetArgs) : ImEngineCmd<DialogsHistoryExt> {
    override fun execute(): DialogsHistoryExt {
        val answer = DialogsQuery("messages.getConversations", mapOf("count" to args.limit, "extended" to 1)).load(args.source)
        return DialogsHistoryExt(DialogsHistory(DialogsQuery.dialogs(answer)), DialogsQuery.profiles(answer))
    }
}
