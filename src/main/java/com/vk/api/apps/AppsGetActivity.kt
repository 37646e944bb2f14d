/*
 * Requests a page of friends' game events. The answer sends users and apps in side arrays, which
 * are indexed by id so that AppsGetGamesPage.feed can join each event with them.
 */
package com.vk.api.apps

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.games.GameFeedEntry
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/** apps.getActivity: friends' recent events in games, the newest first. */
class AppsGetActivity(offset: Int, count: Int) : ApiRequest<VKList<GameFeedEntry>>("apps.getActivity") {
    init {
        addParam("offset", offset)
        addParam("count", count)
    }

    override fun parse(json: JSONObject): VKList<GameFeedEntry> {
        val response = json.getJSONObject("response")
        // A missing array gives an empty map; an event's unknown user becomes an empty profile.
        val users = AppsGetGamesPage.objects(response.optJSONArray("profiles")).map { UserProfile(it) }.associateBy { it.uid }
        val apps = AppsGetGamesPage.apps(response.optJSONArray("apps")).associateBy { it.id }
        return VKList<GameFeedEntry>().apply {
            addAll(AppsGetGamesPage.feed(response.optJSONArray("items"), users, apps))
            // total is the server's count and may exceed this page.
            total = response.optInt("count")
        }
    }
}
