package com.dalsaza.lite.im

import com.vk.im.engine.commands.messages.MsgSendViaBgCmd
import com.vk.im.engine.models.attaches.Attach
import com.vk.log.L

/** Sends a message through the messenger engine, in the background. */
object ImSendHelper {
    /** The message with its attachments goes to each chat; cause and intentId name who sent it and why, for the log. */
    fun send(cause: String, message: String, attaches: List<Attach>, peerIds: Set<Int>, intentId: String) {
        L.log(cause, intentId, peerIds)
        peerIds.forEach { ImEngineProvider.getEngine().submit(MsgSendViaBgCmd(it, message, attaches)) }
    }
}
