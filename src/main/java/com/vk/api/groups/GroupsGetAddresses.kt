/*
 * Asks groups.getAddresses for up to count addresses of one community and reads them into a VKList
 * with the answer's total.
 */
package com.vk.api.groups

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.profile.Address
import org.json.JSONObject

/** groups.getAddresses: a community's addresses (count at most), with their total. */
class GroupsGetAddresses(groupId: Int, count: Int) : ApiRequest<VKList<Address>>("groups.getAddresses") {
    init {
        addParam("group_id", groupId)
        addParam("count", count)
    }

    override fun parse(json: JSONObject): VKList<Address> {
        val response = json.getJSONObject("response")
        val items = response.optJSONArray("items")
        return VKList<Address>().apply {
            // No items array means zero turns of the loop and an empty list.
            for (i in 0 until (items?.length() ?: 0)) add(Address(items!!.getJSONObject(i)))
            // A missing count makes total the number read.
            total = response.optInt("count", size)
        }
    }
}
