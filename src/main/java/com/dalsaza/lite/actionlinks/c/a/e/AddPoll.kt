package com.dalsaza.lite.actionlinks.c.a.e

import com.dalsaza.lite.actionlinks.AL
import com.vk.dto.polls.Poll

/** The poll picker: a new poll, made in the editor, becomes the link once the server takes its address. */
interface AddPoll {
    var processing: Boolean
    /** The owner of the poll made. */
    var position: Int
    var view: AddPollViewContract

    fun checkPollLink(poll: Poll)

    fun start() {}

    fun isViewDetached() = !view.isAdded()
}

interface AddPollViewContract : AL.LinkDialog {
    var presenter: AddPoll?

    fun isAdded(): Boolean
}
