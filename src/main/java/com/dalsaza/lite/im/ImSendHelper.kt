package com.dalsaza.lite.im

import com.vk.dto.common.Attachment
import com.vk.im.engine.commands.messages.MsgSendViaBgCmd
import com.vk.im.engine.models.attaches.Attach
import com.vk.log.L

/** Sends a message through the messenger engine, in the background. */
object ImSendHelper {
    /** The message with its attachments goes to each chat; cause and intentId name who sent it and why, for the log. */
    fun send(cause: String, message: String, attaches: List<Attach>, peerIds: Set<Int>, intentId: String) =
        sendToPeers(cause, message, attaches, peerIds, intentId)

    fun sendToPeers(accountPluggable: Any, message: String, attaches: List<Attach>, peerIds: Set<Int>, intentId: String) {
        L.log(accountPluggable, intentId, peerIds)
        peerIds.forEach { ImEngineProvider.getEngine().submit(MsgSendViaBgCmd(it, message, attaches, intentId)) }
    }

    /** The message with the app's attachments (those the messenger takes) to one chat. */
    fun send(accountPluggable: Any, peerId: Int, message: String, attaches: List<Attachment>) =
        sendToPeers(accountPluggable, message, attaches.mapNotNull { AppAttachToImAttachConverter.convert(it) }, setOf(peerId), "")
}
