package com.vk.dto.actionlinks

import org.json.JSONObject

/** An action link: an object of the site (a post, a product, a poll, a user, a community …) by its address, with the snippet that shows it. */
class ActionLink(val type: String, val url: String, val snippet: Snippet?) {
    /** What a row shows of the object: its photo (null: the type's icon) and three lines. */
    class Snippet(val title: String, val subTitle: String, val subTitle2: String, val photoUrl: String?)

    companion object {
        fun parse(json: JSONObject) = ActionLink(json.getString("type"), json.getString("url"), json.optJSONObject("snippet")?.let {
            Snippet(it.optString("title"), it.optString("description"), it.optString("type_name"), it.optString("photo").takeIf(String::isNotEmpty))
        })
    }
}
