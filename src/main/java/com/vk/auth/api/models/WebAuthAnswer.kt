package com.vk.auth.api.models

import org.json.JSONObject

/** The site's session for the signed-in user: its token, which the app's web pages carry as a cookie. */
class WebAuthAnswer(json: JSONObject) {
    val token: String = json.getString("token")
}
