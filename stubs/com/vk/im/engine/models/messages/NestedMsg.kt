package com.vk.im.engine.models.messages

import com.vk.im.engine.models.attaches.Attach

/** Stand-in for the messenger module (not in this program): a message forwarded in another. */
class NestedMsg(private val from: Int, val text: String, override val attachList: List<Attach>, override val nestedList: List<NestedMsg>) : WithUserContent {
    override fun fromId() = from
}
