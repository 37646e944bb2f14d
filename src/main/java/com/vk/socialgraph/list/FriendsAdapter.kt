/*
 * RecyclerView adapter for the find-friends list. Position 0 is drawn as a title row, and every
 * later position as a profile row with an add button. View types are fixed by position, while
 * binding dispatches on the class of the stored Item, so a holder is filled only when the two
 * agree. Taps on a row and on its add button are forwarded, with the bound profile, to the two
 * callbacks passed to the constructor.
 */
package com.vk.socialgraph.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.user.RequestUserProfile
import com.vk.dto.user.UserProfile
import com.vk.extensions.setOnClick
import com.vk.imageloader.view.VKImageView
import com.vk.lists.SimpleAdapter
import com.vk.socialgraph.LayoutIds
import com.vk.socialgraph.SocialGraphUtils
import com.vk.socialgraph.StringResources
import com.dalsaza.lite.R

class FriendsAdapter(
        private val onProfileClick: (RequestUserProfile) -> Unit,
        private val onAddClick: (RequestUserProfile) -> Unit
) : SimpleAdapter<Item, RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int): RecyclerView.ViewHolder {
        // Type 1 is the title row and type 2 the profile row; getItemViewType returns only these
        // two values.
        return when(viewType) {
            1 -> TitleViewHolder(parent)
            2 -> AddFriendViewHolder(parent, onProfileClick, onAddClick)
            else -> throw IllegalArgumentException("Unknown view type $viewType")
        }
    }

    override fun getItemViewType(position: Int): Int = if (position == 0) 1 else 2

    override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Because the casts are safe, a Title at a position other than 0, or a Profile at position
        // 0, binds nothing and the holder keeps its earlier content.
        when {
            item is Item.Title -> (holder as? TitleViewHolder)?.bind(item.serviceType)
            item is Item.Profile -> (holder as? AddFriendViewHolder)?.bind(item.requestUserProfile)
        }
    }

    /**
     * True when the list holds just the header, for example a service title with no profiles after
     * it.
     */
    fun isOnlyTitle(): Boolean = size() == 1 && getItemViewType(0) == 1

    class TitleViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            inflateView(parent, LayoutIds.social_graph_item_title)
    ) {
        private val iconView: ImageView = itemView.findViewById(R.id.title_icon)
        private val titleView: TextView = itemView.findViewById(R.id.title_text)

        /**
         * Both the logo and the find-friends text depend on the service type and are resolved
         * through the utils with the row's context.
         */
        fun bind(type: SocialGraphUtils.ServiceType) {
            val context = itemView.context
            iconView.setImageResource(SocialGraphUtils.getLogoRes(context, type))
            titleView.setText(SocialGraphUtils.getFindFriendsText(context, type))
        }
    }

    class AddFriendViewHolder(
            parent: ViewGroup,
            private val onItemClick: (RequestUserProfile) -> Unit,
            private val onAddClick: (RequestUserProfile) -> Unit
    ) : RecyclerView.ViewHolder(
            inflateView(parent, LayoutIds.social_graph_item_add_friend)
    ) {
        private val photoView: VKImageView = itemView.findViewById(R.id.user_photo)
        private val nameView: TextView = itemView.findViewById(R.id.user_name)
        private val cityView: TextView = itemView.findViewById(R.id.user_city)
        private val addButton: ImageButton = itemView.findViewById(R.id.user_add)

        /**
         * The profile is cast to UserProfile to read the photo, name and city. requestSent chooses
         * the icon and spoken label: the done icon means a request is pending and can be
         * cancelled, otherwise the add icon offers to send one.
         */
        fun bind(profile: RequestUserProfile) {
            with(profile as UserProfile) {
                photoView.load(photo)
                nameView.text = fullName
                cityView.text = this.getCityName()
            }
            if (profile.requestSent == true) {
                addButton.setImageResource(R.drawable.ic_done_24)
                addButton.contentDescription =
                        itemView.context.getString(StringResources.accessibility_social_graph_cancel_friend_request)
            } else {
                addButton.setImageResource(R.drawable.ic_user_add_outline_24)
                addButton.contentDescription =
                        itemView.context.getString(StringResources.accessibility_social_graph_send_friend_request)
            }
            // Listeners are replaced on every bind, so a recycled holder reports the profile it
            // currently shows.
            itemView.setOnClick { onItemClick(profile) }
            addButton.setOnClick { onAddClick(profile) }
        }
    }

    companion object{
        private fun inflateView(parent:ViewGroup, @LayoutRes layout:Int): View = LayoutInflater.from(parent.context).inflate(layout, parent, false)
    }
}
