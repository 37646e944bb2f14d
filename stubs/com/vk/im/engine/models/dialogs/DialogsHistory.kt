package com.vk.im.engine.models.dialogs

/** A page of the chat list. */
class DialogsHistory(@JvmField val list: List<Dialog>)
