package com.vk.dto.stickers

import org.json.JSONObject

/** Why a pack the store doesn't sell can't be bought, and the button that tells where it can be had. */
class PurchaseDetails(json: JSONObject) {
    val title: String? = json.optString("title", null)

    val text: String? = json.optString("text", null)

    val buttonTitle: String? = json.optString("button_title", null)

    val button = json.optJSONObject("button")?.let(::Button)

    class Button(json: JSONObject) {
        val title: String? = json.optString("title", null)

        val action = json.optJSONObject("action")?.let(::Action)
    }

    class Action(json: JSONObject) {
        val link = json.optJSONObject("link")?.let(::Link)
    }

    class Link(json: JSONObject) {
        val url: String? = json.optString("url", null)

        val extras = json.optJSONObject("extras")?.let { extras -> android.os.Bundle().apply { extras.keys().forEach { putString(it, extras.optString(it)) } } }
    }
}
