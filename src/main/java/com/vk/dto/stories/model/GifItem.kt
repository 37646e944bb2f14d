package com.vk.dto.stories.model

/** A GIF the sticker picker offers: its id and address. */
data class GifItem(val id: String, val gifUrl: String)
