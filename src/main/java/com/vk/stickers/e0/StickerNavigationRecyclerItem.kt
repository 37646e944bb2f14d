/*
 * Navigation entry with an image, a title and a selection flag, always reported as view type 0.
 */
package com.vk.stickers.e0

import com.vk.common.recycler.RecyclerItem

data class StickerNavigationRecyclerItem(val imageUrl: String?, val id: Int, val title: String? = "", val selected: Boolean = false) : RecyclerItem() {
    override fun viewType(): Int {
        return 0
    }
}
