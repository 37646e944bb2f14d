/*
 * Holds a story's music selection (track, stream URL, start and finish offsets in milliseconds,
 * and an optional local file path) and round-trips it through the project's Serializer.
 * serializeTo writes the five fields in a fixed order, and CREATOR.createFromSerializer reads them
 * back in that same order, so the two must change together.
 */
package com.vk.stories.clickable.models

import com.vk.core.serialize.Serializer
import com.vk.dto.music.MusicTrack

data class StoryMusicInfo(val musicTrack: MusicTrack, val trackUrl: String, val startMs: Int, val finishMs: Int, val localFilePath: String? = null) : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(serializer: Serializer) {
        with(serializer) {
            writeParcelable(musicTrack)
            writeString(trackUrl)
            writeInt(startMs)
            writeInt(finishMs)
            writeString(localFilePath)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<StoryMusicInfo> = object : Serializer.Creator<StoryMusicInfo>() {
            override fun createFromSerializer(serializer: Serializer): StoryMusicInfo {
                with(serializer) {
                    // A missing track fails here with a NullPointerException from !!, while a null
                    // trackUrl becomes an empty string; localFilePath stays null if it was written
                    // as null.
                    return StoryMusicInfo(
                            musicTrack = readParcelable<MusicTrack>(MusicTrack::class.java.classLoader)!!,
                            trackUrl = readString().orEmpty(),
                            startMs = readInt(),
                            finishMs = readInt(),
                            localFilePath = readString()
                    )
                }
            }

            override fun newArray(size: Int): Array<StoryMusicInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
