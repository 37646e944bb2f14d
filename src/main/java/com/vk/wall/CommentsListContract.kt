package com.vk.wall

import core.mvp.contract.BaseContract

/** The comments list's presenter as its views reach it: the mention picker hands it the user picked. */
interface CommentsListContract : BaseContract {
    fun onMentionSelected(userId: Int, name: String)
}
