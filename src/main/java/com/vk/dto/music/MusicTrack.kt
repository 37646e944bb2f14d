package com.vk.dto.music

import com.vk.core.serialize.Serializer
import com.vk.dto.podcast.Episode
import org.json.JSONObject

/** An audio track of the API: its ids, access key, artist, title, length and address. */
class MusicTrack() : Serializer.StreamParcelableAdapter() {
    var id = 0
    var ownerId = 0
    var accessKey: String? = null
    var artist = ""
    var title = ""
    /** The version a title leaves out, such as a remix. */
    var subtitle: String? = null
    /** The cover of the track's album. */
    var coverUrl: String? = null
    var album: AlbumLink? = null
    var duration = 0
    /** Its words are marked as explicit. */
    var isExplicit = false
    var url: String? = null

    /** The podcast episode that the track is, where it is one. */
    var episode: Episode? = null
    private var json: JSONObject? = null

    constructor(json: JSONObject?) : this() {
        if (json == null) return
        this.json = json
        episode = json.optJSONObject("podcast_info")?.let { Episode(it) }
        id = json.optInt("id")
        ownerId = json.optInt("owner_id")
        accessKey = json.optString("access_key", null)
        artist = json.optString("artist")
        title = json.optString("title")
        subtitle = json.optString("subtitle", null)
        coverUrl = json.optJSONObject("album")?.optJSONObject("thumb")?.optString("photo_300", null)
        album = json.optJSONObject("album")?.let { AlbumLink(it) }
        duration = json.optInt("duration")
        isExplicit = json.optBoolean("is_explicit")
        url = json.optString("url", null)
    }

    /** owner_id + "_" + id, with "_" + access key where the track has one: how the API names it. */
    /** A podcast's episode rather than a piece of music. */
    val isPodcast: Boolean
        get() = episode != null

    fun getDurationMs() = duration * 1000

    /** The album's cover at the width, where the track names its album's cover. */
    fun getThumbUrl(width: Int) = album?.getThumb()?.getUrl(width)

    fun getFullId() = "${ownerId}_$id" + (accessKey?.let { "_$it" } ?: "")

    fun toJson(): JSONObject = JSONObject().put("id", id).put("owner_id", ownerId).put("access_key", accessKey)
        .put("artist", artist).put("title", title).put("subtitle", subtitle).put("duration", duration).put("url", url)

    override fun serializeTo(s: Serializer) {
        s.writeString((json ?: toJson()).toString())
    }

    override fun equals(other: Any?) = other is MusicTrack && other.id == id && other.ownerId == ownerId

    override fun hashCode() = 31 * id + ownerId

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<MusicTrack>() {
            override fun createFromSerializer(s: Serializer) = MusicTrack(s.readString()?.let { JSONObject(it) })

            override fun newArray(size: Int) = arrayOfNulls<MusicTrack>(size)
        }
    }
}
