package com.vk.newsfeed.posting

import com.vk.navigation.Navigator

/** Opens the post editor (PostingFragment). */
class PostingFragmentBuilder private constructor() : Navigator(PostingFragment::class.java) {
    /** The wall the post goes to; user tells a user's wall from a community's. */
    fun setOwnerId(ownerId: Int, user: Boolean) = apply { args.putInt(PostingFragment.OWNER_ID, if (user) ownerId else -ownerId) }

    companion object {
        @JvmStatic
        fun create() = PostingFragmentBuilder()
    }
}
