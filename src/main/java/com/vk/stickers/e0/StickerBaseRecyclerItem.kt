package com.vk.stickers.e0

/** An item of the stickers keyboard's lists: its view type and its id. */
abstract class StickerBaseRecyclerItem {
    abstract fun viewType(): Int

    abstract fun itemId(): Int
}
