package com.vk.im.engine.models.longpoll

import org.json.JSONObject

/** Stand-in for the messenger engine's call signal from the long poll (the engine is not rebuilt): the peer's message for the call engine. */
class VoipSignalingEvent(private val message: JSONObject) {
    fun getMessage() = message
}
