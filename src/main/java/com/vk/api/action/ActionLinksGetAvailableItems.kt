package com.vk.api.action

import com.vk.api.base.ApiRequest
import com.vk.dto.actionlinks.ActionLink
import com.vk.dto.actionlinks.ActionLinksResponse
import org.json.JSONObject

/** A page of a community's objects of the type (posts, products …) that may become action links; startFrom: where the page starts (null: the first). */
class ActionLinksGetAvailableItems(groupId: Int, startFrom: String?, type: String, count: Int) : ApiRequest<ActionLinksResponse>("actionLinks.getAvailableItems") {
    init {
        addParam("group_id", groupId)
        addParam("start_from", startFrom)
        addParam("type", type)
        addParam("count", count)
    }

    override fun parse(json: JSONObject) = json.getJSONObject("response").let { response ->
        val items = response.getJSONArray("items")
        ActionLinksResponse((0 until items.length()).map { ActionLink.parse(items.getJSONObject(it)) }, response.optString("next_from").takeIf(String::isNotEmpty))
    }
}
