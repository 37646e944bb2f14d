package com.vk.dto.stories.model.clickable

/** A place's zone: the place, the sticker's style, the zone's corners, and the place's name and category. */
class ClickableGeo(val placeId: Int, val style: String, val points: List<ClickablePoint>, val title: String, val categoryId: Int) : ClickableSticker()
