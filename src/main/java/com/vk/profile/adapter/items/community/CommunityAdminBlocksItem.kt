/*
 * Describes one admin-block row in a community profile: a tinted icon, a title and an optional
 * numeric badge, plus a click callback. The item reports a fixed view type and creates an
 * AdminBlocksHolder, which inflates community_admin_item, styles the badge once in its constructor
 * and refreshes icon, title and badge on each bind. The holder's overridden callback reads the
 * item's onClick at call time, so onClick can be set or replaced after the row is created.
 */
package com.vk.profile.adapter.items.community

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vk.extensions.hide
import com.vk.extensions.setImageTinted
import com.vk.core.extensions.TextViewExt
import com.vk.extensions.setTintedBackground
import com.vk.extensions.show
import com.vk.profile.adapter.BaseInfoItem
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import me.grishka.appkit.views.UsableRecyclerView

class CommunityAdminBlocksItem(
    val title: String,
    val iconRes: Int
) : BaseInfoItem() {

    private val viewType = -51
    var count: Int = 0
    var subCount: Int = 0
    var onClick: (() -> Unit)? = null

    override fun getViewType(): Int {
        return viewType
    }

    override fun createViewHolder(group: ViewGroup): AdminBlocksHolder {
        return AdminBlocksHolder(group)
    }

    companion object {}

    class AdminBlocksHolder(group: ViewGroup) :
        RecyclerHolder<CommunityAdminBlocksItem>(
            R.layout.community_admin_item,
            group
        ), UsableRecyclerView.f {

        private val iconView: ImageView = itemView.findViewById(R.id.icon)
        private val countView: TextView = itemView.findViewById(R.id.counter1)
        private val titleView: TextView = itemView.findViewById(R.id.title)

        init {
            countView.setTintedBackground(R.drawable.badge_background, R.attr.accent)
            TextViewExt.setTextColorAttr(countView, R.attr.placeholder_icon_foreground_highlighted)
        }

        override fun bind(item: CommunityAdminBlocksItem) {
            // Zero or negative counts hide the badge; for example, a count of 3 shows "3", and a
            // count of 0 hides it so that a recycled row drops its old number.
            if (item.count > 0) {
                countView.show()
                countView.text = item.count.toString()
            } else {
                countView.hide()
            }
            iconView.setImageTinted(item.iconRes, R.attr.accent)

            titleView.text = item.title
        }

        // click callback of UsableRecyclerView
        override fun b() {
            item?.onClick?.invoke()
        }
    }
}
