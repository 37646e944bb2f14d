package com.vk.im.engine.models.chats

import com.vk.im.engine.models.dialogs.Dialog

/** Stand-in for the messenger module (not in this program): a group chat's invite link. */
class ChatInviteLink(val dialog: Dialog, val link: String)
