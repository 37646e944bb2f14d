/*
 * Asks groups.getEvents for a page of a community's events and reads each item as a Group into a
 * VKList that carries the total.
 */
package com.vk.api.groups

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.group.Group
import org.json.JSONObject

/** groups.getEvents: a page (offset, count) of the events a community holds, with the total. */
class GroupsGetEvents(groupId: Int, offset: Int, count: Int) : ApiRequest<VKList<Group>>("groups.getEvents") {
    init {
        addParam("group_id", groupId)
        addParam("offset", offset)
        addParam("count", count)
    }

    override fun parse(json: JSONObject): VKList<Group> {
        val response = json.getJSONObject("response")
        val items = response.optJSONArray("items")
        return VKList<Group>().apply {
            // A missing items array leaves the list empty.
            for (i in 0 until (items?.length() ?: 0)) add(Group(items!!.getJSONObject(i)))
            // With no count in the answer, total equals the number of events read.
            total = response.optInt("count", size)
        }
    }
}
