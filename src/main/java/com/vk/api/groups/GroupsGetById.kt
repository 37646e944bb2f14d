/*
 * Asks groups.getById for one id and builds a Group from the first element of the response array.
 */
package com.vk.api.groups

import com.vk.api.base.ApiRequest
import com.vk.dto.group.Group
import org.json.JSONObject

/** A community by its id. */
class GroupsGetById(groupId: Int) : ApiRequest<Group>("groups.getById") {
    init {
        addParam("group_ids", groupId)
    }

    override fun parse(json: JSONObject) = Group(json.getJSONArray("response").getJSONObject(0))
}
