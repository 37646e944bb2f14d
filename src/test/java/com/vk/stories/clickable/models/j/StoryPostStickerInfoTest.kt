/*
 * Builds StoryPostStickerInfo from posts parsed out of JSON. It then checks which text, id, date,
 * view count and owner name the info shows.
 */
package com.vk.stories.clickable.models.j

import com.vk.core.util.TimeUtils
import com.vk.dto.newsfeed.Owner
import com.vk.dto.newsfeed.entries.Post
import com.vk.dto.stories.StoryPostInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoryPostStickerInfoTest {
    /**
     * Each post is owned by user 1, with a display name and an avatar URL, and is wrapped in
     * StoryPostInfo before create.
     */
    private fun info(json: String) = StoryPostStickerInfo.create(RuntimeEnvironment.getApplication(), StoryPostInfo(Post(JSONObject(json), Owner(1, "Anna", "http://127.0.0.1/a.png"))))

    @Test
    fun aRepostWithoutTextShowsTheOriginalAndATextlessPostWithoutPhotoIsAnUntitledPhoto() {
        // The repost has an empty text of its own and one copy_history item from owner -10.
        val repost = info("""{"owner_id":1,"id":5,"text":"","date":100000,"views":{"count":7},"copy_history":[{"owner_id":-10,"id":3,"text":"Chess night"}]}""")
        // The original's text and id; its date is unset, so the story post's is shown.
        assertEquals(listOf("Chess night", 3, TimeUtils.formatDate(100000, false, false)), listOf(repost.getPostText().toString(), repost.postId, repost.date))
        val own = info("""{"owner_id":1,"id":6,"text":"","views":{"count":7}}""")
        // With no text and no photo, the text falls back to Photo, while the view count and owner
        // name come from the post.
        assertEquals(listOf("Photo", 7, "Anna"), listOf(own.getPostText().toString(), own.viewCount, own.ownerName))
    }
}
