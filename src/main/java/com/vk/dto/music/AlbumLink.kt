package com.vk.dto.music

import org.json.JSONObject

/** The album a track is from, as a track names it: its title and cover. */
class AlbumLink(json: JSONObject) {
    val title: String = json.optString("title")
    private val thumb = json.optJSONObject("thumb")?.let { Thumb(it) }

    fun getThumb(): Thumb? = thumb
}
