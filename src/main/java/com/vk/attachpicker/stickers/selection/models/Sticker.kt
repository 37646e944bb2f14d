package com.vk.attachpicker.stickers.selection.models

/** A pack's sticker as the picker hands it on: its image, its animation if any, and "width_height" of the image as its entity id. */
data class Sticker(val id: Int, val imageUrl: String, val animationUrl: String?, val entityId: String)
