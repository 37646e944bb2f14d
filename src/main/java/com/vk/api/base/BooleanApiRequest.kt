package com.vk.api.base

import org.json.JSONObject

/** A method whose answer is 1 for done. */
open class BooleanApiRequest(method: String) : ApiRequest<Boolean>(method) {
    /** Sends with this account's token rather than the signed-in one's (tokens go over HTTPS alone: the secret is unused). */
    fun setAuth(accessToken: String, secret: String) {
        addParam("access_token", accessToken)
    }

    /** A request the user didn't start; the API manager sends every request the same way. */
    fun setBackground(background: Boolean) {}

    override fun parse(json: JSONObject) = json.optInt("response") == 1
}
