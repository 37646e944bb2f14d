package com.vk.dto.polls

import android.graphics.Color
import org.json.JSONObject
import java.io.Serializable

/** A poll's background: its id and main colour. */
open class PollBackground(json: JSONObject) : Serializable {
    val id = json.optInt("id")
    val color = parseColor(json.optString("color"))

    private fun parseColor(hex: String) = if (hex.isEmpty()) Color.WHITE else Color.parseColor("#" + hex.removePrefix("#"))
}
