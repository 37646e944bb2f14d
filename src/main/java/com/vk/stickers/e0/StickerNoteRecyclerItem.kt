/*
 * Note text row with view type 3, identified by the given stickerId.
 */
package com.vk.stickers.e0

data class StickerNoteRecyclerItem(val note: String?, val stickerId: Int) : StickerBaseRecyclerItem() {
    override fun itemId(): Int {
        return stickerId
    }

    override fun viewType(): Int {
        return 3
    }
}
