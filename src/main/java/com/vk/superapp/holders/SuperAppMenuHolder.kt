/*
 * Shows one menu entry of the super app home as a grid cell and routes its tap to the click
 * listener.
 */
package com.vk.superapp.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.common.recycler.BaseItemHolder
import com.vk.superapp.g.SuperAppMenuItem

/** A cell of the super app menu grid: the section's icon and title. */
class SuperAppMenuHolder(view: View, clickListener: SuperAppClickListener) : BaseItemHolder<SuperAppMenuItem>(view) {
    private val iconView: ImageView = findView(R.id.icon)
    private val titleView: TextView = findView(R.id.title)

    init {
        // The listener is set once per holder, but item and adapterPosition are read at tap time,
        // so a recycled holder reports the item it shows now.
        view.setOnClickListener { clickListener.onMenuClick(context, item, adapterPosition) }
    }

    override fun onBind(item: SuperAppMenuItem) {
        iconView.setImageDrawable(item.menu.icon)
        titleView.text = item.menu.title
    }
}
