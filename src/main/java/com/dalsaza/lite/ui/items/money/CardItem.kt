package com.dalsaza.lite.ui.items.money

import com.vk.common.recycler.RecyclerItem
import com.vk.dto.money.MoneyCard

/** A card's row of the card picker, marked when it is the one picked. */
class CardItem(val card: MoneyCard, val isSelected: Boolean) : RecyclerItem() {
    override fun viewType() = VIEW_TYPE

    companion object {
        const val VIEW_TYPE = 1
    }
}
