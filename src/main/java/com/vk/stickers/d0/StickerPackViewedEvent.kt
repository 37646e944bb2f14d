package com.vk.stickers.d0

/** The user has seen a pack that was new to them. */
class StickerPackViewedEvent(val packId: String) : StickerEvent()
