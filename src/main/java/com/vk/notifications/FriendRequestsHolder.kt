/*
 * Binds the friend-requests row of the notifications list. It loads the first requester's avatar
 * and text, and shows a badge of new requests until the item is viewed. The row and its child
 * views share one click listener, so a tap anywhere opens FriendRequestsFragment.
 */
package com.vk.notifications

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.notifications.FriendRequestsItem
import com.vk.friends.FriendRequestsFragment
import com.vk.imageloader.view.VKImageView
import com.vk.navigation.Navigator
import com.vk.stories.util.StoriesUtil

class FriendRequestsHolder(parent: RecyclerView) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.notifications_list_friendreq_item, parent, false)
    ), View.OnClickListener {

    /**
     * Taken from the parent in init and used for plural resources and navigation.
     */
    private val context: Context
    private val avatar: VKImageView = itemView.findViewById(R.id.image)
    private val titleView: TextView = itemView.findViewById(R.id.requests_title)
    private val countView: TextView = itemView.findViewById(R.id.requests_count)
    private val timeView: TextView = itemView.findViewById(R.id.requests_time)

    init {
        // Each child gets the same listener, so a tap on a child also opens the requests screen.
        itemView.setOnClickListener(this)
        avatar.setOnClickListener(this)
        titleView.setOnClickListener(this)
        countView.setOnClickListener(this)
        timeView.setOnClickListener(this)
        context = parent.context
    }

    fun bind(item: FriendRequestsItem) {
        val profile = item.profile
        if (profile != null) {
            val photo = profile.photo
            avatar.load(photo)
            // With at most one request, the profile name is shown alone; otherwise the plural
            // counts the others, e.g. count 5 gives "Name and 4 others" style text with quantity
            // 4.
            if (item.count <= 1) {
                countView.setText(profile.fullName)
            } else {
                countView.text = context.resources.getQuantityString(
                    R.plurals.notification_friend_somebody,
                    item.count - 1,
                    profile.firstName,
                    item.count - 1
                )
            }
        } else {
            // A recycled holder is blanked so it does not show the previous item's avatar or text.
            avatar.clear()
            countView.text = ""
        }

        // Viewed items hide the badge. Otherwise the badge shows newCount formatted by
        // StoriesUtil.formatCount.
        if (item.isViewed) {
            timeView.visibility = View.GONE
        } else {
            timeView.visibility = View.VISIBLE
            timeView.text = StoriesUtil.formatCount(item.newCount)
        }
    }

    override fun onClick(v: View?) {
        // The clicked view is ignored, because every listener in the row leads to the same screen.
        Navigator(FriendRequestsFragment::class.java).open(context)
    }

}
