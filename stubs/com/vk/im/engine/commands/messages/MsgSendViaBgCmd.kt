package com.vk.im.engine.commands.messages

import com.vk.api.base.ApiRequest
import com.vk.im.engine.cmd.ImEngineCmd
import com.vk.im.engine.models.attaches.Attach
import org.json.JSONObject

/**
 * Stand-in for the messenger engine's sending (not in this program): uploads the attachments and
 * sends the message with them to the chat (messages.send); gives the message's id.
 */
class MsgSendViaBgCmd(private val peerId: Int, private val text: String, private val attaches: List<Attach>) : ImEngineCmd<Int> {
    override fun execute(): Int = ApiRequest<JSONObject>("messages.send").addParam("peer_id", peerId).addParam("message", text)
        .addParam("attachment", attaches.joinToString(",") { it.upload() }).execute().getInt("response")
}
