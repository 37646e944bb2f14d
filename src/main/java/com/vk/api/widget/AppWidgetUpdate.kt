package com.vk.api.widget

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Installs an app's widget in a community: its code, which the server runs for the widget, and its type; the answer is 1 when done. */
class AppWidgetUpdate(groupId: Int, appId: Int, code: String, type: String) : ApiRequest<Int>("appWidgets.update") {
    init {
        addParam("group_id", groupId)
        addParam("app_id", appId)
        addParam("code", code)
        addParam("type", type)
    }

    override fun parse(json: JSONObject) = json.optInt("response")
}
