package com.vk.dto.stories.model.clickable

import com.vk.dto.music.MusicTrack

/** A music sticker's zone: the track, the sticker's style, where its clip starts (ms) and the zone's corners. */
class ClickableMusic(val track: MusicTrack, val style: String?, val startMs: Int, val points: List<ClickablePoint>) : ClickableSticker()
