package com.vk.api.search

import com.vk.api.base.ApiRequest
import com.vk.common.recycler.RecyclerItem
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.common.data.VKList
import com.vk.dto.discover.search.SearchLinkItem
import com.vk.dto.discover.search.SearchProfileItem
import com.vk.dto.discover.search.SearchProfileListItem
import com.vk.dto.discover.search.SearchSuggestItem
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/**
 * A page of what the search finds for the query: users, communities, apps (as users with the app), links and
 * suggested queries; without a query, the blocks of recent searches.
 */
class SearchAll(private val query: String?, count: Int, offset: Int) : ApiRequest<VKList<RecyclerItem>>("search.getHints") {
    init {
        addParam("q", query.orEmpty())
        addParam("limit", count)
        addParam("offset", offset)
    }

    override fun parse(json: JSONObject): VKList<RecyclerItem> {
        val response = json.getJSONObject("response")
        val items = response.getJSONArray("items")
        return VKList<RecyclerItem>().apply {
            total = response.optInt("count")
            for (i in 0 until items.length()) item(items.getJSONObject(i))?.let(::add)
        }
    }

    private fun item(json: JSONObject): RecyclerItem? = when (json.optString("type")) {
        "profile", "group", "app" -> SearchProfileItem(profile(json), query.orEmpty(), json.optString("section", "search"))
        "list" -> json.getJSONArray("items").let { items ->
            SearchProfileListItem(json.optString("block_id"), (0 until items.length()).map { SearchProfileItem(profile(items.getJSONObject(it)), query.orEmpty(), json.optString("block_id")) }, query)
        }
        "link" -> SearchLinkItem(json.getString("url"))
        "suggestion" -> SearchSuggestItem(json.getString("text"))
        else -> null
    }

    /** A user as it is; a community or an app as a user (a community's uid negative, an app's in its extras). */
    private fun profile(json: JSONObject): UserProfile {
        json.optJSONObject("profile")?.let { return UserProfile(it) }
        val group = json.optJSONObject("group")
        val app = json.optJSONObject("app")?.let(::ApiApplication)
        return UserProfile().apply {
            uid = group?.let { -it.getInt("id") } ?: app?.id ?: 0
            fullName = group?.optString("name") ?: app?.title
            photo = group?.optString("photo_100", group.optString("photo_50", null)) ?: app?.icon?.getLargestSize()?.url
            isFriend = group?.optInt("is_member") == 1
            canWriteMessage = group?.optInt("can_message") == 1
            info = json.optString("description")
            objectType = if (app != null) UserProfile.ObjectType.APP else UserProfile.ObjectType.GROUP
            app?.let { extras.putParcelable("vkapp", it) }
        }
    }
}
