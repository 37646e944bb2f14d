/*
 * A details row for a community's chats entry that can swap its left icon for a typing animation.
 * The item reuses DetailsInfoItem's holder logic with its own layout and a fixed view type, and
 * ChatsHolder adds a tinted right-pointing chevron. On bind, the base class fills the row first,
 * and then the holder replaces the icon: a typing state shows a TypingDrawable coloured from the
 * secondary placeholder attribute, and otherwise it shows the fixed ic_none drawable.
 */
package com.vk.profile.adapter.items.community

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.vk.core.util.resolveColor
import com.vk.core.util.getDrawableCompat
import com.vk.extensions.setTint
import com.vk.voip.TypingDrawable
import com.vk.profile.adapter.items.details.DetailsInfoItem
import com.dalsaza.lite.R

class CommunityChatsItem : DetailsInfoItem() {
    private val layoutRes = R.layout.community_chats_item
    var isTyping = false

    override fun getViewType(): Int {
        return -1008
    }

    override fun getLayoutId(): Int {
        return layoutRes
    }

    override fun createViewHolder(group: ViewGroup): DetailsInfoItem.ViewHolder {
        return ChatsHolder(group, getLayoutId())
    }

    private class ChatsHolder(group: ViewGroup, layoutRes: Int) :
        DetailsInfoItem.ViewHolder(group, layoutRes) {

        private val chevronView: ImageView = itemView.findViewById(R.id.icon_right)
        /**
         * Created once per holder and reused across binds, so every typing bind on this holder
         * shows the same drawable instance.
         */
        private val typingDrawable: TypingDrawable = TypingDrawable(
            itemView.context.resolveColor(
                R.attr.placeholder_icon_foreground_secondary
            )
        )
        private val defaultDrawable: Drawable? = ContextCompat.getDrawable(
            itemView.context,
            R.drawable.ic_none
        )

        init {
            chevronView.setImageDrawable(itemView.context.getDrawableCompat(R.drawable.ic_arrow_right_gray))
            chevronView.setTint(R.attr.placeholder_icon_foreground_tint)
        }

        override fun bind(item: DetailsInfoItem) {
            super.bind(item)

            if (item is CommunityChatsItem) {
                if(item.isTyping) {
                    // Clearing the colour filter keeps a filter left on this reused view from
                    // recolouring the typing drawable.
                    iconView.colorFilter = null
                    iconView.setImageDrawable(typingDrawable)
                } else {
                    iconView.setImageDrawable(defaultDrawable)
                    // The icon is passed as the tint argument; zero or negative skips tinting.
                    if (item.icon > 0) {
                        iconView.setTint(item.icon)
                    }
                }
            }
        }
    }
}
