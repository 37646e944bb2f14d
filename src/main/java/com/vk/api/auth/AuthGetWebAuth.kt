package com.vk.api.auth

import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.WebAuthAnswer
import org.json.JSONObject

/** A session on the site for the signed-in user, so that a web page in the app opens signed in. */
class AuthGetWebAuth : ApiRequest<WebAuthAnswer>("auth.getWebAuth") {
    override fun parse(json: JSONObject) = WebAuthAnswer(json.getJSONObject("response"))
}
