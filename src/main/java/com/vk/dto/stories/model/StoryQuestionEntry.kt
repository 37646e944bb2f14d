package com.vk.dto.stories.model

import android.util.SparseArray
import com.vk.dto.newsfeed.Owner
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/**
 * A question asked to a story: its text, its author (none when anonymous, or the author's profile),
 * whether its author is banned from asking, and whether its answer may not be shared.
 */
data class StoryQuestionEntry(
    val id: Int,
    val text: String?,
    val profile: Owner?,
    val authorId: Int?,
    val authorName: String?,
    val anonymous: Boolean,
    val banned: Boolean,
    private val shareBlocked: Boolean
) {
    fun isShareBlocked() = shareBlocked

    companion object {
        /** One of stories.getQuestions' items, its author among the answer's profiles. */
        fun parse(json: JSONObject, profiles: SparseArray<UserProfile>): StoryQuestionEntry {
            val anonymous = json.optBoolean("is_anonymous")
            val author = if (anonymous) null else profiles[json.optInt("from_id")]
            return StoryQuestionEntry(json.getInt("id"), json.optString("question"), author?.let { Owner(it.uid, it.fullName, it.photo) },
                author?.uid, author?.fullName, anonymous, json.optBoolean("is_banned"), json.optBoolean("is_share_blocked"))
        }
    }
}
