/*
 * Parses a questions answer: the profiles are put into a map by uid first, so each item's parser
 * can look its author up there.
 */
package com.vk.dto.stories.model

import android.util.SparseArray
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/** stories.getQuestions' answer: the questions asked to a story (newest first) and how many there are. */
class GetQuestionsResponse(val totalCount: Int, val questions: List<StoryQuestionEntry>) {
    companion object {
        fun parse(json: JSONObject): GetQuestionsResponse {
            val profiles = SparseArray<UserProfile>()
            json.optJSONArray("profiles")?.let { for (i in 0 until it.length()) UserProfile(it.getJSONObject(i)).let { p -> profiles.put(p.uid, p) } }
            val items = json.optJSONArray("items")
            // A missing items array gives an empty list, so items!! runs only when items exists; a
            // missing count falls back to 0.
            return GetQuestionsResponse(json.optInt("count"), (0 until (items?.length() ?: 0)).map { StoryQuestionEntry.parse(items!!.getJSONObject(it), profiles) })
        }
    }
}
