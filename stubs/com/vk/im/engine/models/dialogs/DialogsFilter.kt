package com.vk.im.engine.models.dialogs

/** Which chats a list holds; the stand-in has the main list only. */
enum class DialogsFilter { MAIN }
