/*
 * Binds a section's title row: the caption, an optional count text and an optional action that the
 * whole row runs when tapped.
 */
package com.vk.profile.adapter.items

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.vk.extensions.hide
import com.vk.extensions.show
import com.vk.profile.adapter.BaseInfoItem
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

/** The title row of a profile's content section: its name, its count and "show all" when it opens more. */
class ContentTitleInfoItem(
    context: Context,
    val title: CharSequence,
    val action: Runnable?,
    val showAll: Boolean,
    val info: CharSequence? = null
) : BaseInfoItem() {
    override fun getViewType() = -13

    override fun createViewHolder(parent: ViewGroup) = Holder(parent)

    class Holder(parent: ViewGroup) : RecyclerHolder<ContentTitleInfoItem>(R.layout.profile_item_caption, parent) {
        private val captionView = itemView.findViewById<TextView>(R.id.caption)
        private val countView = itemView.findViewById<TextView>(R.id.count)
        private val actionView = itemView.findViewById<TextView>(R.id.action)

        override fun bind(item: ContentTitleInfoItem) {
            captionView.text = item.title
            countView.text = item.info
            // The show-all label appears only when showAll is set and there is an action; a row
            // with an action but without showAll can still be tapped.
            if (item.showAll && item.action != null) actionView.show() else actionView.hide()
            // With no action the listener is set to null, which clears one left by an earlier item
            // on a recycled holder.
            itemView.setOnClickListener(item.action?.let { action -> { _: android.view.View -> action.run() } })
        }
    }
}
