/*
 * Binds a grouped-feed settings row from any RecyclerItem handed to it.
 */
package com.vk.stories.settings

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.common.recycler.RecyclerItem

/** A row of the grouped-feed settings, showing its item's data. */
abstract class StoriesGroupedSettingsRecyclerHolder<T>(@LayoutRes layout: Int, parent: ViewGroup) : RecyclerHolder<T>(layout, parent) {
    /**
     * Null or another item type leaves the row unbound; the cast to T is unchecked, so the item's
     * data must match the holder's type.
     */
    @Suppress("UNCHECKED_CAST")
    fun bind(item: RecyclerItem?) {
        (item as? StoriesGroupedSettingsRecyclerItem<*>)?.let { bindItem(it.data as T) }
    }
}
