package com.dalsaza.lite.ui.adapters

import androidx.recyclerview.widget.RecyclerView
import com.vk.lists.MergedAdapter

/** A list of cards, each an adapter of its own, added one after another. */
class CardMergeAdapter : MergedAdapter(ArrayList()) {
    fun addAdapter(adapter: RecyclerView.Adapter<*>) = add(adapter)
}
