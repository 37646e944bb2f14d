/*
 * Builds a padded TextView row in code. bind writes the card's title and puts a check icon at the
 * row's end for the picked card, or clears it, since rows are reused.
 */
package com.dalsaza.lite.ui.holder.money

import android.view.ViewGroup
import android.widget.TextView
import com.vk.core.util.Screen
import com.vk.dto.money.MoneyCard
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.dalsaza.lite.ui.items.money.CardItem

/** A card's row: its number, a check mark on the picked one; a tap picks it. */
class CardItemHolder(parent: ViewGroup, private val listener: Listener?) : RecyclerHolder<CardItem>(TextView(parent.context)) {
    interface Listener {
        fun onCardClicked(card: MoneyCard)
    }

    init {
        (itemView as TextView).setPadding(Screen.dp(16), Screen.dp(14), Screen.dp(16), Screen.dp(14))
        // Set once, the tap reads the kept item when tapped, so it reports the card last shown;
        // before any bind, or with no listener, nothing happens.
        itemView.setOnClickListener { item?.let { listener?.onCardClicked(it.card) } }
    }

    override fun bind(item: CardItem) {
        (itemView as TextView).text = item.card.title
        (itemView as TextView).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (item.isSelected) R.drawable.ic_check_24 else 0, 0)
    }
}
