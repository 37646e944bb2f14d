package com.vk.dto.stories.model.clickable

/** A hashtag's zone: the tag, the sticker's style and the zone's corners. */
class ClickableHashtag(val hashtag: String, val style: String, val points: List<ClickablePoint>) : ClickableSticker()
