package com.vk.im.engine.models.dialogs

import org.json.JSONObject

/** A chat of the messenger engine stand-in: whom it is with, and whether the user may write there. */
class Dialog(json: JSONObject) {
    /** The answer it was read from, which a DialogExt carries between screens. */
    val source = json.toString()
    val id = json.getInt("peer")
    private val writable = json.optBoolean("can_write", true)
    val theme: String? = json.optString("theme", null)
    val isCasper = json.optBoolean("casper")

    /** A group chat's or channel's own settings; none for a chat with one user. */
    val chatSettings = json.optJSONObject("chat_settings")?.let(::ChatSettings)

    fun canWrite() = writable

    val isGroupChat get() = id > 2000000000
}

/** A group chat's title, and whether it is a channel. */
class ChatSettings(json: JSONObject) {
    val title: String? = json.optString("title", null)
    val isChannel = json.optBoolean("is_channel")
}
