package com.vk.dto.games

import org.json.JSONObject
import java.io.Serializable

/** A genre of the games' catalogue. */
class GameGenre(@JvmField val id: Int, @JvmField val title: String) : Serializable {
    constructor(json: JSONObject) : this(json.optInt("id"), json.optString("title"))
}
