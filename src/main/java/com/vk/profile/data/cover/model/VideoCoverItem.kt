package com.vk.profile.data.cover.model

import com.vk.dto.stories.model.StoryEntry

/** A video of a live cover: shown for the video's duration (at least a second). */
class VideoCoverItem(entry: StoryEntry, model: CommunityCoverModel) : ImageCoverItem(entry, model) {
    override val duration = maxOf(1, entry.video?.duration ?: 0) * 1000L

    override fun getTrackingName() = "video"

    override fun getTrackingType() = entry.video?.duration ?: 0
}
