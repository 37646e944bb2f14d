package com.vk.dto.music

import com.vk.core.serialize.Serializer
import org.json.JSONArray
import org.json.JSONObject

/** A music playlist of the API: its ids, access key and covers. */
class Playlist(private val json: JSONObject) : Serializer.StreamParcelableAdapter() {
    @JvmField
    val id = json.optInt("id")

    @JvmField
    val ownerId = json.optInt("owner_id")

    @JvmField
    val title: String = json.optString("title")

    @JvmField
    val accessKey: String? = json.optString("access_key", null)

    /** The playlist's own cover, where it has one. */
    @JvmField
    val thumb: Thumb? = json.optJSONObject("photo")?.let { Thumb(it) }

    /** The covers of its first albums, shown where it has none of its own. */
    @JvmField
    val thumbs: List<Thumb> = json.optJSONArray("thumbs").let { a -> (0 until (a?.length() ?: 0)).map { Thumb(a!!.getJSONObject(it)) } }

    override fun serializeTo(s: Serializer) = s.writeString(json.toString())

    override fun equals(other: Any?) = other is Playlist && other.id == id && other.ownerId == ownerId

    override fun hashCode() = 31 * id + ownerId

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<Playlist>() {
            override fun createFromSerializer(s: Serializer) = Playlist(JSONObject(s.readString()!!))

            override fun newArray(size: Int) = arrayOfNulls<Playlist>(size)
        }
    }
}
