package com.vk.im.engine.models.dialogs

import org.json.JSONObject

/** A chat of the messenger engine stand-in: whom it is with, and whether the user may write there. */
class Dialog(json: JSONObject) {
    val id = json.getInt("peer")
    private val writable = json.optBoolean("can_write", true)
    val theme: String? = json.optString("theme", null)
    val isCasper = json.optBoolean("casper")

    fun canWrite() = writable
}
