package com.vk.api.action

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Takes a community's action link of the type off its page. */
class ActionLinksDelete(type: String, groupId: Int, pageId: Int) : ApiRequest<Boolean>("actionLinks.delete") {
    init {
        addParam("type", type)
        addParam("group_id", groupId)
        addParam("page_id", pageId)
    }

    override fun parse(json: JSONObject) = json.optInt("response") == 1
}
