/*
 * A bold details row that shows an icon, a text and an optional click listener, with its layout
 * chosen by the constructor. The layout resource id doubles as the view type, so items built with
 * different layouts get separate holders while items sharing a layout share one kind. BoldHolder
 * inflates that same layout and copies all three fields on every bind.
 */
package com.vk.profile.adapter.items.community

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vk.extensions.setClickListener
import com.vk.profile.adapter.BaseInfoItem
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class CommunityDetailsBoldItem(private val layoutRes: Int = R.layout.community_detail_bold_item) : BaseInfoItem() {

    var iconRes: Int = 0
    var text: String? = null
    var clickListener: View.OnClickListener? = null

    override fun getViewType(): Int {
        return layoutRes
    }

    override fun createViewHolder(group: ViewGroup): BoldHolder {
        return BoldHolder(group, layoutRes)
    }

    class BoldHolder(group: ViewGroup, layoutRes: Int) :
        RecyclerHolder<CommunityDetailsBoldItem>(layoutRes, group) {

        private val iconView: ImageView = itemView.findViewById(R.id.icon)
        private val titleView: TextView = itemView.findViewById(R.id.user_name)

        override fun bind(item: CommunityDetailsBoldItem) {
            iconView.setImageResource(item.iconRes)
            titleView.text = item.text
            itemView.setClickListener(item.clickListener)
        }

    }

}
