package com.vk.dto.stories.model.clickable

import java.io.Serializable

/** A corner of a tappable zone, in the story canvas' pixels. */
data class ClickablePoint(val x: Int, val y: Int) : Serializable
