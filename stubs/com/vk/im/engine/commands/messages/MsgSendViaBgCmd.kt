package com.vk.im.engine.commands.messages

import com.vk.api.base.ApiRequest
import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachSticker
import org.json.JSONObject

/**
 * Stand-in for the messenger engine's sending (not in this program): uploads the attachments and
 * sends the message with them to the chat (messages.send; a sticker by its sticker_id); gives the
 * message's id. intentId names why it is sent, which the stand-in does not pass on.
 */
class MsgSendViaBgCmd(private val peerId: Int, private val text: String, private val attaches: List<Attach>, intentId: String = "") : ImEngineCmd<Int> {
    override fun execute(): Int {
        val request = ApiRequest<JSONObject>("messages.send").addParam("peer_id", peerId).addParam("message", text)
            .addParam("attachment", attaches.filter { it !is AttachSticker }.joinToString(",") { it.upload() })
        attaches.filterIsInstance<AttachSticker>().firstOrNull()?.let { request.addParam("sticker_id", it.id) }
        return request.execute().getInt("response")
    }
}
