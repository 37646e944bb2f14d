package com.dalsaza.lite.api.execute

import com.dalsaza.lite.api.ExtendedUserProfile
import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** The whole profile of a user (execute.getFullProfile), with fields beyond the usual ones, in the answer's given version. */
class GetFullUserProfile(uid: Int, fields: String?, version: Int) : ApiRequest<GetFullUserProfile.Result>("execute.getFullProfile") {
    init {
        addParam("user_id", uid)
        addParam("fields", fields)
        addParam("func_v", version)
    }

    override fun parse(json: JSONObject) = Result(ExtendedUserProfile(json.getJSONObject("response")))

    class Result(val profile: ExtendedUserProfile)
}
