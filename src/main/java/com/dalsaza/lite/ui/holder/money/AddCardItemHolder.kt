/*
 * Builds a fixed TextView row in code, padded, with the add-card text and an add icon at its
 * start, and sets its tap once. bind has nothing to fill, since every such row looks the same.
 */
package com.dalsaza.lite.ui.holder.money

import android.view.ViewGroup
import android.widget.TextView
import com.vk.core.util.Screen
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.dalsaza.lite.ui.items.money.AddCardItem

/** The add-card row: a tap asks for a new card. */
class AddCardItemHolder(parent: ViewGroup, private val listener: Listener?) : RecyclerHolder<AddCardItem>(TextView(parent.context)) {
    interface Listener {
        fun onAddCardClicked()
    }

    init {
        (itemView as TextView).apply {
            setPadding(Screen.dp(16), Screen.dp(14), Screen.dp(16), Screen.dp(14))
            setText(R.string.money_add_card)
            setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_add_24, 0, 0, 0)
            compoundDrawablePadding = Screen.dp(16)
        }
        // With no listener given, a tap does nothing.
        itemView.setOnClickListener { listener?.onAddCardClicked() }
    }

    override fun bind(item: AddCardItem) {}
}
