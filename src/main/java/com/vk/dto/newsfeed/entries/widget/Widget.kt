package com.vk.dto.newsfeed.entries.widget

import org.json.JSONObject

/** A community's app widget: its type, title and text. */
class Widget(val type: String, val title: String, val text: String?) {
    companion object {
        /** The widget of the JSON, null without a type. */
        @JvmStatic
        fun parse(json: JSONObject): Widget? = json.optString("type").takeIf { it.isNotEmpty() }
            ?.let { Widget(it, json.optString("title"), json.optString("text").takeIf(String::isNotEmpty)) }
    }
}
