/*
 * Shows one career entry as a list row with a title, a text and an optional photo.
 * CareerHolder.bind fills the row, and a tap runs the item's onClick if it has one.
 */
package com.vk.profile.adapter.items

import android.view.ViewGroup
import android.widget.TextView
import com.vk.extensions.hide
import com.vk.extensions.show
import com.vk.imageloader.view.VKImageView
import com.vk.profile.adapter.BaseInfoItem
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class DetailsCareerItem(
    val title: String,
    val text: String,
    val photoUrl: String?,
    val onClick: Runnable?
) : BaseInfoItem() {

    override fun getViewType() = VIEW_TYPE

    override fun createViewHolder(parent: ViewGroup): RecyclerHolder<DetailsCareerItem> = CareerHolder(parent)

    private class CareerHolder(parent: ViewGroup) : RecyclerHolder<DetailsCareerItem>(R.layout.profile_details_career, parent) {

        private val titleView = itemView.findViewById<TextView>(R.id.title)
        private val textView = itemView.findViewById<TextView>(R.id.text)
        private val photoView = itemView.findViewById<VKImageView>(R.id.photo)

        // The listener is set once per holder and reads the bound item at tap time, so a recycled
        // holder runs the callback of the item it shows now.
        init {
            itemView.setOnClickListener {
                item.onClick?.run()
            }
        }

        override fun bind(item: DetailsCareerItem) {
            titleView.text = item.title
            textView.text = item.text
            item.photoUrl?.let {
                photoView.load(it)
                photoView.show()
            } ?: run {
                photoView.setImageDrawable(null)
                photoView.hide()
            }
        }
    }

    companion object {

        private const val VIEW_TYPE = -1007
    }
}
