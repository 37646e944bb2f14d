/*
 * Fetches a community's action links for the given tags.
 */
package com.vk.api.action

import com.vk.api.base.ApiRequest
import com.vk.dto.actionlinks.ActionLink
import com.vk.dto.actionlinks.ActionLinks
import org.json.JSONObject

/** The action links a community has put under the tags. */
class ActionLinksGetByTag(tags: String, groupId: Int) : ApiRequest<ActionLinks>("actionLinks.getByTag") {
    init {
        addParam("tags", tags)
        addParam("group_id", groupId)
    }

    /**
     * If the items array is missing, ActionLinks gets null rather than an empty list.
     */
    override fun parse(json: JSONObject) = ActionLinks(json.getJSONObject("response").optJSONArray("items")?.let { items ->
        (0 until items.length()).map { ActionLink.parse(items.getJSONObject(it)) }
    })
}
