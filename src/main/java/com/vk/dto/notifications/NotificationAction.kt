package com.vk.dto.notifications

import org.json.JSONObject

/** What a notification or its button does: open a link ("open_url"), hide it ("hide", with the query the API takes and the snackbar's text), show its menu ("menu"). */
class NotificationAction(val type: String, val url: String?, val context: JSONObject?) {
    companion object {
        fun parse(json: JSONObject?) = json?.let { NotificationAction(it.optString("type"), it.optString("url").ifEmpty { null }, it.optJSONObject("context")) }
    }
}
