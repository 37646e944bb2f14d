/*
 * Asks groups.getInvites for an extended page and wraps each community item first in a Group, then
 * in a GroupInvitation, in a VKList with the total.
 */
package com.vk.api.groups;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.data.VKList;
import com.vk.dto.group.Group;
import com.vk.dto.group.GroupInvitation;

import org.json.JSONArray;
import org.json.JSONObject;

/** groups.getInvites: the communities that invited the user, a page at a time. */
public class GroupsGetInvites extends ApiRequest<VKList<GroupInvitation>> {
    public GroupsGetInvites(int offset, int count) {
        super("groups.getInvites");
        addParam("offset", offset);
        addParam("count", count);
        addParam("extended", 1);
    }

    @Override
    public VKList<GroupInvitation> parse(JSONObject json) {
        JSONObject response = json.optJSONObject("response");
        VKList<GroupInvitation> result = new VKList<>();
        JSONArray items = response.optJSONArray("items");
        // A missing items array leaves the list empty.
        for (int i = 0; items != null && i < items.length(); i++) {
            result.add(new GroupInvitation(new Group(items.optJSONObject(i))));
        }
        // No count in the answer makes total the number of invitations read, e.g. 5 read give 5.
        result.setTotal(response.optInt("count", result.size()));
        return result;
    }
}
