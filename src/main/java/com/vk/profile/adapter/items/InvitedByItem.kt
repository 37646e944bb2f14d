/*
 * Binds a community's invitation row: the inviter's photo, a line with their name worded by their
 * gender, and two buttons that pass the answer to the presenter.
 */
package com.vk.profile.adapter.items

import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.imageloader.view.VKImageView
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.presenter.CommunityPresenter

/** Who invited the user to the community, with the invitation's accept (join) and decline (leave). */
class InvitedByItem(val community: ExtendedCommunityProfile, val presenter: CommunityPresenter) : BaseInfoItem() {
    /**
     * The layout id doubles as the view type, so every invitation row shares one holder type.
     */
    override fun getViewType() = R.layout.community_invited_by_item

    override fun createViewHolder(parent: ViewGroup) = Holder(parent)

    class Holder(parent: ViewGroup) : RecyclerHolder<InvitedByItem>(R.layout.community_invited_by_item, parent) {
        private val photo: VKImageView = itemView.findViewById(R.id.photo)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val accept: TextView = itemView.findViewById(R.id.accept)
        private val decline: TextView = itemView.findViewById(R.id.decline)

        override fun bind(item: InvitedByItem) {
            // The community must carry an inviter when this row is bound; its female flag picks
            // the wording.
            val inviter = item.community.invitedBy
            photo.load(inviter.photo)
            title.text = context.getString(if (inviter.female) R.string.community_invited_by_female else R.string.community_invited_by, inviter.fullName)
            // Listeners are set again on each bind, so a recycled holder acts for its current
            // item; declining leaves the group with the invitation ref.
            accept.setOnClickListener { item.presenter.joinGroup(true) }
            decline.setOnClickListener { item.presenter.leaveGroup(REF) }
        }

        private companion object {
            const val REF = "invitation"
        }
    }
}
