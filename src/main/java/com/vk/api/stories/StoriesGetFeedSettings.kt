/*
 * Sends offset and count to stories.getFeedSettings and maps the response into Response, whose
 * three fields stay null when the server leaves their keys out. Pinned owners and the items of
 * other_owners both pass through owners, which turns each community object into an Owner with a
 * negated id.
 */
package com.vk.api.stories

import com.vk.api.base.ApiRequest
import com.vk.dto.common.VerifyInfo
import com.vk.dto.common.data.VKList
import com.vk.dto.newsfeed.Owner
import org.json.JSONArray
import org.json.JSONObject

/**
 * stories.getFeedSettings: whether the grouped communities' tile goes to the row's end, the
 * communities pinned into it (the first page alone) and a page of the others.
 */
class StoriesGetFeedSettings(offset: Int, count: Int) : ApiRequest<StoriesGetFeedSettings.Response>("stories.getFeedSettings") {
    class Response(val pinToEnd: Boolean?, val pinnedOwners: List<Owner>?, val otherOwners: VKList<Owner>?)

    init {
        addParam("offset", offset)
        addParam("count", count)
    }

    override fun parse(json: JSONObject): Response {
        val response = json.getJSONObject("response")
        val others = response.optJSONObject("other_owners")
        return Response(
            if (response.has("pin_to_end")) response.optInt("pin_to_end") == 1 else null,
            response.optJSONArray("pinned_owners")?.let(::owners),
            others?.let { VKList<Owner>().apply { addAll(owners(it.optJSONArray("items"))); total = it.optInt("count") } }
        )
    }

    /**
     * A null items array maps to an empty list; community id 5 becomes owner -5, and a missing
     * photo_100 gives null rather than an empty string.
     */
    private fun owners(items: JSONArray?) = (0 until (items?.length() ?: 0)).map { i ->
        val group = items!!.getJSONObject(i)
        Owner(-group.optInt("id"), group.optString("name"), group.optString("photo_100", null), VerifyInfo(group.optInt("verified") == 1)).apply {
            isLocked = group.optInt("is_locked") == 1
            isExcluded = group.optInt("is_excluded") == 1
        }
    }
}
