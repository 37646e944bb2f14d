package com.vk.api.action

import com.vk.api.base.ApiRequest
import com.vk.dto.actionlinks.ActionLink
import com.vk.dto.actionlinks.CheckLinkResponse
import org.json.JSONObject

/** Whether the address is of an object that may be an action link. */
class ActionLinksCheckUrl(url: String) : ApiRequest<CheckLinkResponse>("actionLinks.checkUrl") {
    init {
        addParam("url", url)
    }

    override fun parse(json: JSONObject) = json.getJSONObject("response").let {
        CheckLinkResponse(it.optInt("valid") == 1, it.optJSONObject("action_link")?.let(ActionLink::parse))
    }
}
