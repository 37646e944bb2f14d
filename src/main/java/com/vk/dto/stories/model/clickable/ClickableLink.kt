package com.vk.dto.stories.model.clickable

/** A link's zone: the link, its text and the zone's corners. */
class ClickableLink(val link: String, val text: String?, val points: List<ClickablePoint>) : ClickableSticker()
