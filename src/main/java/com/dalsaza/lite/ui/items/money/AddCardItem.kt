package com.dalsaza.lite.ui.items.money

import com.vk.common.recycler.RecyclerItem

/** The card picker's last row, which adds a card. */
class AddCardItem : RecyclerItem() {
    override fun viewType() = VIEW_TYPE

    companion object {
        const val VIEW_TYPE = 2
    }
}
