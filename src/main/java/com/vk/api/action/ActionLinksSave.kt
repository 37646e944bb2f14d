package com.vk.api.action

import com.vk.api.base.ApiRequest
import com.vk.dto.actionlinks.ActionLink
import org.json.JSONObject

/** Puts an action link (the address, as the button's type and text) on a community's page. */
class ActionLinksSave(buttonType: String, groupId: Int, url: String, type: String, text: String) : ApiRequest<ActionLink>("actionLinks.save") {
    init {
        addParam("button_type", buttonType)
        addParam("group_id", groupId)
        addParam("url", url)
        addParam("type", type)
        addParam("text", text)
    }

    override fun parse(json: JSONObject) = ActionLink.parse(json.getJSONObject("response"))
}
