/*
 * Fills an event row's views from an EventItem and opens the group's profile when the row is
 * clicked.
 */
package com.vk.profile.adapter.items.events

import android.view.View
import android.widget.TextView

import com.vk.bridges.UsersBridgeProvider
import com.vk.extensions.hide
import com.vk.extensions.setOnClick
import com.vk.extensions.show
import com.vk.imageloader.view.VKImageView
import com.dalsaza.lite.R

class EventItemBinder(private val itemView: View) {

    /**
     * The !! makes construction fail if the layout lacks title, subtitle or image, while count and
     * icon below are optional.
     */
    private val title = itemView.findViewById<TextView>(R.id.title)!!
    private val subtitle = itemView.findViewById<TextView>(R.id.subtitle)!!

    private val image = itemView.findViewById<VKImageView>(R.id.image)!!

    private var item: EventItem? = null


    init {
        itemView.findViewById<TextView>(R.id.count)?.hide()
        itemView.findViewById<TextView>(R.id.icon)?.hide()
        // The listener reads item at click time, so it follows the last bind. Before any bind, the
        // id falls back to 0.
        itemView.setOnClick {
            UsersBridgeProvider.get().openProfile(itemView.context, -(item?.group?.id
                ?: 0))
        }
    }

    fun bind(item: EventItem) {
        this.item = item
        image.load(item.group.photo)
        title.text = item.group.name
        if (item.description != null) {
            subtitle.text = item.description
            subtitle.show()
        } else {
            subtitle.hide()
        }
    }
}
