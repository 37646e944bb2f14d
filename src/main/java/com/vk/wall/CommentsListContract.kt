package com.vk.wall

import com.vk.mentions.MentionSelectInterfaces
import core.mvp.contract.BaseContract

/** The comments list's presenter as its views reach it: the mention picker hands it the user picked. */
interface CommentsListContract : BaseContract, MentionSelectInterfaces
