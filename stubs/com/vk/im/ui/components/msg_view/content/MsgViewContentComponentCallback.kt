package com.vk.im.ui.components.msg_view.content

import com.vk.im.engine.models.Member
import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.NestedMsg

/** Stand-in for the messenger module (not in this program): what the message view's taps ask of its screen. */
interface MsgViewContentComponentCallback {
    /** An attachment of msg, or of nestedMsg forwarded in it. */
    fun onAttachClick(msg: Msg, nestedMsg: NestedMsg?, attach: Attach)

    fun openMember(member: Member)
}
