/*
 * Builds a VideoFile from an API video JSON object, filling its public fields one key at a time.
 */
package com.vk.dto.common

import com.dalsaza.lite.api.ExtendedCommunityProfile
import org.json.JSONObject

object VideoFileFactory {
    /** Reads a video object of the API; a missing object gives an empty video. */
    @JvmStatic
    fun parse(json: JSONObject?) = VideoFile().apply {
        // A null object returns the VideoFile with its field defaults, so videoId is 0 and
        // isUnavailable is true.
        if (json == null) return@apply
        videoId = json.optInt("id")
        ownerId = json.optInt("owner_id")
        accessKey = json.optString("access_key", null)
        title = json.optString("title")
        filePath = json.optString("file_path", null)
        width = json.optInt("width")
        height = json.optInt("height")
        duration = json.optInt("duration")
        // Flags arrive as integers; only 1 counts as true, so 0 or a missing key gives false.
        added = json.optInt("added") == 1
        images = Image.parse(json.optJSONArray("image"))
        live = json.optInt("live") == 1
        upcoming = json.optInt("upcoming") == 1
        restriction = json.optJSONObject("restriction")?.let { VideoRestriction(it) }
        mainArtists = json.optJSONArray("main_artists")?.let { a -> (0 until a.length()).map { ExtendedCommunityProfile.Artist(a.getJSONObject(it)) } }.orEmpty()
    }
}
