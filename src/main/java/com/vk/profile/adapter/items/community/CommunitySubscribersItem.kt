/*
 * Holds a community's member and friend counts plus settings filled in after construction (icon,
 * tap and invite listeners, photo URLs). The holder reads all of them on each bind to draw the
 * members row.
 */
package com.vk.profile.adapter.items.community

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.api.ExtendedCommunityProfile
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.imageloader.view.VKImageView
import com.vk.profile.adapter.BaseInfoItem

/** The community's members: how many (and how many friends), up to three friends' photos, the invite button. */
class CommunitySubscribersItem(val community: ExtendedCommunityProfile, val membersCount: Int, val friendsCount: Int) : BaseInfoItem() {
    private var icon = 0
    private var onClick: View.OnClickListener? = null
    private var onInvite: View.OnClickListener? = null
    private val photos = ArrayList<String>()

    fun setIcon(icon: Int) {
        this.icon = icon
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        onClick = listener
    }

    fun setInviteClickListener(listener: View.OnClickListener) {
        onInvite = listener
    }

    /**
     * Returns the item's own list, so callers add photo URLs to it directly before the row is
     * bound.
     */
    fun photos(): MutableList<String> = photos

    override fun getViewType() = R.layout.community_subscribers_item

    override fun createViewHolder(parent: ViewGroup) = Holder(parent)

    class Holder(parent: ViewGroup) : RecyclerHolder<CommunitySubscribersItem>(R.layout.community_subscribers_item, parent) {
        private val icon: ImageView = itemView.findViewById(R.id.icon)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val photos: LinearLayout = itemView.findViewById(R.id.photos)
        private val invite: View = itemView.findViewById(R.id.invite)

        override fun bind(item: CommunitySubscribersItem) {
            icon.setImageResource(item.icon)
            val members = resources.getQuantityString(R.plurals.community_members, item.membersCount, item.membersCount)
            // With 1200 members and 3 friends, the plural members text and 3 go into the
            // with-friends string; with 0 friends only the members text shows.
            title.text = if (item.friendsCount > 0) context.getString(R.string.community_members_with_friends, members, item.friendsCount) else members
            // Old photos are removed first, since a recycled holder still has the previous item's
            // views; each URL then gets a new 24dp square.
            photos.removeAllViews()
            item.photos.forEach { url ->
                photos.addView(VKImageView(context).apply { load(url) }, LinearLayout.LayoutParams(PHOTO, PHOTO))
            }
            itemView.setOnClickListener(item.onClick)
            invite.setOnClickListener(item.onInvite)
            // The invite button shows only when an invite listener was set and memberStatus is 1.
            invite.visibility = if (item.onInvite != null && item.community.memberStatus == 1) View.VISIBLE else View.GONE
        }

        private companion object {
            val PHOTO = com.vk.core.util.Screen.dp(24)
        }
    }
}
