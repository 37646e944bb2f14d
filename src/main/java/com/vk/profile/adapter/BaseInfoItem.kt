package com.vk.profile.adapter

import android.view.ViewGroup
import com.dalsaza.lite.ui.holder.RecyclerHolder

/** A row of an information list: its view type and the holder that shows it. */
abstract class BaseInfoItem {
    abstract fun getViewType(): Int

    abstract fun createViewHolder(parent: ViewGroup): RecyclerHolder<*>
}
