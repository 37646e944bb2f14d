package com.vk.dto.common.data

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import org.json.JSONObject

/** A mini app of the platform: its id, title, icon, what it says of itself and whether it is an HTML5 game. */
class ApiApplication(
    @JvmField val id: Int,
    @JvmField val title: String,
    @JvmField val icon: Image? = null,
    @JvmField val description: String? = null,
    @JvmField val isHtmlGame: Boolean = false,
    /** How a game ranks its players: 1 by points, 2 by achievements, 0 it doesn't. */
    @JvmField val leaderboardType: Int = 0
) : Serializer.StreamParcelableAdapter() {
    /** Whether the user has the game (a games' catalogue marks it). */
    @JvmField
    var installed = false

    constructor(json: JSONObject) : this(json.optInt("id"), json.optString("title"), json.optJSONArray("icon")?.let { Image.parse(it) },
        json.optString("description", null), json.optString("type") == "html5_game", json.optInt("leaderboard_type"))

    override fun serializeTo(s: Serializer) {
        s.writeInt(id)
        s.writeString(title)
        s.writeStreamParcelable(icon)
        s.writeInt(leaderboardType)
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<ApiApplication>() {
            override fun createFromSerializer(s: Serializer) = ApiApplication(s.readInt(), s.readString().orEmpty(), s.readStreamParcelable(Image::class.java.classLoader), leaderboardType = s.readInt())

            override fun newArray(size: Int) = arrayOfNulls<ApiApplication>(size)
        }
    }
}
