/*
 * Shows a story user profile row using the binding from UserHolder and adds a like marker on top
 * of it.
 */
package com.vk.stories.holders

import android.view.View
import android.view.ViewGroup

import com.vk.dto.stories.entities.StoryUserProfile
import com.vk.extensions.hide
import com.vk.extensions.show
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.UserHolder

class StoryUserProfileHolder(parent: ViewGroup): UserHolder<StoryUserProfile>(parent, R.layout.story_user_profile_item, false, false, false) {

    private val likeView = itemView.findViewById<View>(R.id.like)

    override fun onBind(item: StoryUserProfile) {
        super.onBind(item)
        // The marker is hidden explicitly when the profile is not liked, so a recycled row does
        // not keep a previous profile's marker.
        if (item?.isLiked == true) likeView.show() else likeView.hide()
    }

    /**
     * Binding goes through onBind so the like marker is updated every time.
     */
    override fun bind(item: StoryUserProfile) {
        onBind(item)
    }
}
