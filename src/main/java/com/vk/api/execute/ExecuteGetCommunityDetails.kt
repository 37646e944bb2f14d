/*
 * Sends the community id and the two flags to execute.getCommunityDetails, then wraps both parts
 * of the answer, still raw JSON, in a Result.
 */
package com.vk.api.execute

import com.vk.api.base.ApiRequest
import org.json.JSONArray
import org.json.JSONObject

/** A community's details and extra details (execute.getCommunityDetails), those asked for. */
class ExecuteGetCommunityDetails(groupId: Int, details: Boolean, extraDetails: Boolean) : ApiRequest<ExecuteGetCommunityDetails.Result>("execute.getCommunityDetails") {
    init {
        addParam("group_id", groupId)
        addParam("details", details)
        addParam("extra_details", extraDetails)
    }

    /**
     * Either part is null when the answer lacks it, so callers must check both.
     */
    override fun parse(json: JSONObject) = json.getJSONObject("response").let { Result(it.optJSONArray("details"), it.optJSONObject("extra_details")) }

    class Result(val detailsList: JSONArray?, val extraDetails: JSONObject?)
}
