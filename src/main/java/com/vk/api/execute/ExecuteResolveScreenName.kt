package com.vk.api.execute

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.group.Group
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/**
 * What a screen name of the site (id1, club1, app1 or a name its owner chose) stands for: a user, a community or
 * an app. ref: where it was met; internalAppVersion: the API version to ask in, null for the app's.
 */
class ExecuteResolveScreenName(screenName: String, ref: String, private val internalAppVersion: String? = null) :
    ApiRequest<ExecuteResolveScreenName.Result>("execute.resolveScreenName") {
    init {
        addParam("screen_name", screenName)
        addParam("ref", ref)
    }

    override fun getVersion() = internalAppVersion

    override fun parse(json: JSONObject) = Result(json.getJSONObject("response"))

    class Result(json: JSONObject) {
        private val type = json.optString("type")
        private val user = json.optJSONObject("user")?.let(::UserProfile)
        private val group = json.optJSONObject("group")?.let(::Group)
        private val app = json.optJSONObject("app")?.let(::ApiApplication)

        /** user, group or vk_app. */
        fun type() = type

        fun getUser() = user

        fun getGroup() = group

        fun getApp() = app
    }
}
