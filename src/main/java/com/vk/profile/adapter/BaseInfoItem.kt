package com.vk.profile.adapter

import android.view.ViewGroup
import com.dalsaza.lite.ui.holder.RecyclerHolder

/** A row of an information list: its view type and the holder that shows it. */
abstract class BaseInfoItem {
    abstract fun getViewType(): Int

    abstract fun createViewHolder(parent: ViewGroup): RecyclerHolder<*>

    /** The card the row is drawn on (the Milkshake cards are not drawn, so it is not read). */
    open fun getBackgroundType() = 0

    open fun getTitle(i: Int): String? = null

    open fun getItemId() = 0

    /** The addresses of the pictures the row shows (its labels). */
    open fun getLabelCount() = 0

    open fun getLabel(i: Int): String? = null

    /** A view shown with the row at i (none by default). */
    open fun getExtraView(i: Int): android.view.View? = null

    /** Moves the row up (negative) or down from its place. */
    open val paddingTop = 0

    /** What shows while the row has no data (nothing by default). */
    open fun getPlaceholder(coverCount: Int): Any? = null

    /** The page a paged row shows (its first, by default). */
    open fun getDefaultPosition() = 0

    open fun getCurrentPosition() = getDefaultPosition()

    open fun setCurrentPosition(position: Int) {}
}
