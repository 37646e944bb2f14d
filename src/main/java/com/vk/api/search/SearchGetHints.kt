/*
 * Runs search.getHints and reads each response item into a SearchItem, in the server's order,
 * inside a VKList whose total is the server's count.
 */
package com.vk.api.search

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.group.Group
import com.vk.dto.search.SearchItem
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/** The users and communities whose names hold the query, a page from the offset. */
class SearchGetHints(query: String, offset: Int, limit: Int) : ApiRequest<VKList<SearchItem>>("search.getHints") {
    init {
        addParam("q", query)
        addParam("offset", offset)
        addParam("limit", limit)
    }

    override fun parse(json: JSONObject): VKList<SearchItem> {
        val response = json.getJSONObject("response")
        val items = response.getJSONArray("items")
        return VKList<SearchItem>().apply {
            // optInt gives 0 when count is missing, so total is then 0 rather than the number of
            // items read.
            total = response.optInt("count")
            for (i in 0 until items.length()) items.getJSONObject(i).let {
                // Unknown types still add an OTHER entry, so the list size matches the array; a
                // profile or group item without its object throws.
                add(when (it.optString("type")) {
                    "profile" -> SearchItem(SearchItem.Type.USER, UserProfile(it.getJSONObject("profile")), null)
                    "group" -> SearchItem(SearchItem.Type.GROUP, null, Group(it.getJSONObject("group")))
                    else -> SearchItem(SearchItem.Type.OTHER, null, null)
                })
            }
        }
    }
}
