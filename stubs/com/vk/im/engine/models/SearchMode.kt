package com.vk.im.engine.models

/** What a message search looks for; the stand-in searches chats only. */
enum class SearchMode { PEERS }
