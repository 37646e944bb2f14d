/*
 * Asks messages.isMessagesFromGroupAllowed about one community and one user and reads is_allowed.
 */
package com.vk.api.groups

import com.vk.api.base.ApiRequest
import org.json.JSONObject

/** Whether the community may write to the user. */
class GroupsIsMessagesAllowed(groupId: Int, userId: Int) : ApiRequest<Boolean>("messages.isMessagesFromGroupAllowed") {
    init {
        addParam("group_id", groupId)
        addParam("user_id", userId)
    }

    /**
     * Only the value 1 gives true; a missing is_allowed reads as 0, so false.
     */
    override fun parse(json: JSONObject) = json.getJSONObject("response").optInt("is_allowed") == 1
}
