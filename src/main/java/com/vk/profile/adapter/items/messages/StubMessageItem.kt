/*
 * Shows a notice row in place of a community's content. A subclass only hands its text to the base
 * constructor; Deactivated picks the banned message when the group's deactivated value is "banned"
 * and the general one otherwise.
 */
package com.vk.profile.adapter.items.messages

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.profile.adapter.BaseInfoItem

/** A notice in place of a community's content. */
abstract class StubMessageItem(val text: CharSequence) : BaseInfoItem() {
    /**
     * The layout id doubles as the view type, so every subclass shares this one holder.
     */
    override fun getViewType() = R.layout.community_message_item

    override fun createViewHolder(parent: ViewGroup) = Holder(parent)

    /** The community is deactivated (its deactivation's reason, when given). */
    class Deactivated(context: Context, community: ExtendedCommunityProfile) :
        StubMessageItem(context.getString(if (community.group.deactivated == "banned") R.string.community_deactivated_banned else R.string.community_deactivated))

    class Holder(parent: ViewGroup) : RecyclerHolder<StubMessageItem>(R.layout.community_message_item, parent) {
        override fun bind(item: StubMessageItem) {
            (itemView as TextView).text = item.text
        }
    }
}
