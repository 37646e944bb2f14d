/*
 * Shows a list of rows from setItems, each drawn by the holder chosen from its view type: a card
 * row or the add-card row. The two listeners are passed to holders as they are created, so they
 * must be set before the list first lays out.
 */
package com.dalsaza.lite.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.common.recycler.RecyclerItem
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.dalsaza.lite.ui.holder.money.AddCardItemHolder
import com.dalsaza.lite.ui.holder.money.CardItemHolder
import com.dalsaza.lite.ui.items.money.CardItem

/** The card picker's rows: the cards, then the add-card row. */
class MoneySelectCardAdapter : RecyclerView.Adapter<RecyclerHolder<RecyclerItem>>() {
    private val items = ArrayList<RecyclerItem>()
    private var addCardListener: AddCardItemHolder.Listener? = null
    private var cardSelectListener: CardItemHolder.Listener? = null

    /**
     * Copies the list, so later changes to the caller's list do not show; the whole list is
     * redrawn.
     */
    fun setItems(items: List<RecyclerItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setOnAddCardListener(listener: AddCardItemHolder.Listener) {
        addCardListener = listener
    }

    fun setOnCardSelectListener(listener: CardItemHolder.Listener) {
        cardSelectListener = listener
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewType()

    /**
     * CardItem.VIEW_TYPE gets a card holder and every other type an add-card holder; the cast lets
     * both share the adapter's holder type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = (if (viewType == CardItem.VIEW_TYPE) CardItemHolder(parent, cardSelectListener)
        else AddCardItemHolder(parent, addCardListener)) as RecyclerHolder<RecyclerItem>

    /**
     * The holder binds whatever item is at the position.
     */
    override fun onBindViewHolder(holder: RecyclerHolder<RecyclerItem>, position: Int) = holder.bindItem(items[position])
}
