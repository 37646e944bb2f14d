/*
 * Shows one community's photo and name from bind, using the layout given or the notification item
 * by default. A row tap passes the bound community to the selection callback; the menu button is
 * hidden until a menu callback is set, and then passes the tapped view and the community.
 */
package com.dalsaza.lite.ui.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.dalsaza.lite.R
import com.vk.common.functions.VoidF1
import com.vk.dto.group.Group
import com.vk.imageloader.view.VKImageView

/** A community's row: its photo and name; a tap selects it, its menu button opens its menu. */
class GroupHolder @JvmOverloads constructor(parent: ViewGroup, @LayoutRes layout: Int = R.layout.group_notification_item) : RecyclerHolder<Group>(layout, parent) {
    private val photo = itemView.findViewById<VKImageView>(R.id.photo)
    private val name = itemView.findViewById<TextView>(R.id.title)
    private val menu = itemView.findViewById<View>(R.id.menu)
    /**
     * Replaced by each call of setSelectionCallback or setClickListener; the last one wins.
     */
    private var onSelected: ((Group) -> Unit)? = null

    init {
        // A tap does nothing until a community is bound and a callback is set.
        itemView.setOnClickListener { item?.let { onSelected?.invoke(it) } }
    }

    fun setItem(group: Group) = bindItem(group)

    fun setSelectionCallback(callback: (Group) -> Unit) {
        onSelected = callback
    }

    fun setClickListener(listener: VoidF1<Group>) = setSelectionCallback(listener::accept)

    fun setMenuCallback(callback: (View, Group) -> Unit) {
        // The menu button shows only once a callback is given.
        menu.visibility = View.VISIBLE
        menu.setOnClickListener { view -> item?.let { callback(view, it) } }
    }

    override fun bind(item: Group) {
        photo.load(item.photo)
        name.text = item.name
    }
}
