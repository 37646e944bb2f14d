package com.vk.dto.common

import org.json.JSONObject

/** Why a video may not be shown (its title), and whether it may be played at all. */
class VideoRestriction(json: JSONObject) : java.io.Serializable {
    val title: String = json.optString("title")
    private val canPlay = json.optInt("can_play") == 1

    fun isRestricted() = !canPlay
}
