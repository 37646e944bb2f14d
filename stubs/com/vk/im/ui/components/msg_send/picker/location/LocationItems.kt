package com.vk.im.ui.components.msg_send.picker.location

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.dto.geo.GeoLocation
import com.vk.im.ui.views.adapter_delegate.ListItem
import com.vk.im.ui.views.adapter_delegate.ViewTypeDelegate

/** Stand-in for the messenger's location picker (not in this program): a place's row, with the current location's icon where it is that. */
class LocationItem(val location: GeoLocation, val title: String, val isCurrent: Boolean = true) : ListItem {
    override val itemId get() = location.id.toLong()
}

/** The map's row, at the device's location where there is one. */
class LocationStateItems(val location: GeoLocation?) : ListItem

interface LocationCallback {
    fun onClick(location: LocationItem) {}
}

/** A place's row: its name (the current location's with the icon); a tap tells the callback. */
class LocationViewTypeDelegate(private val inflater: LayoutInflater, private val callback: LocationCallback, private val currentIcon: Int) :
    ViewTypeDelegate<LocationItem>(LocationItem::class.java) {
    override fun createViewHolder(parent: ViewGroup) = object : RecyclerView.ViewHolder(TextView(inflater.context).apply {
        setPadding(Screen.dp(8), Screen.dp(12), Screen.dp(8), Screen.dp(12))
        compoundDrawablePadding = Screen.dp(8)
    }) {}

    override fun bind(holder: RecyclerView.ViewHolder, item: LocationItem) = (holder.itemView as TextView).run {
        text = item.title
        setCompoundDrawablesWithIntrinsicBounds(if (item.isCurrent) currentIcon else 0, 0, 0, 0)
        setOnClickListener { callback.onClick(item) }
    }
}
