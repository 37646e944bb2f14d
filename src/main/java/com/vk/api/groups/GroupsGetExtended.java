/*
 * Builds an extended groups.get call from paging, filter, fields and ref, and reads the items into
 * a VkPaginationList, which keeps no total.
 */
package com.vk.api.groups;

import androidx.annotation.Nullable;

import com.vk.api.base.ApiRequest;
import com.vk.api.base.VkPaginationList;
import com.vk.dto.group.Group;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** groups.get with the communities themselves: a user's (0: the current one), by role filter, with the fields asked. */
public class GroupsGetExtended extends ApiRequest<VkPaginationList<Group>> {
    public GroupsGetExtended(int userId, int offset, String filter, String fields, int count, @Nullable String ref) {
        super("groups.get");
        // Zero sends no user_id at all.
        if (userId != 0) addParam("user_id", userId);
        addParam("offset", offset);
        addParam("filter", filter);
        addParam("fields", fields);
        addParam("count", count);
        addParam("ref", ref);
        addParam("extended", 1);
    }

    @Override
    public VkPaginationList<Group> parse(JSONObject json) {
        JSONArray items = json.optJSONObject("response").optJSONArray("items");
        List<Group> groups = new ArrayList<>();
        // A missing items array gives an empty page instead of an error.
        for (int i = 0; items != null && i < items.length(); i++) {
            groups.add(new Group(items.optJSONObject(i)));
        }
        // Unlike parseGroups, this drops the answer's count.
        return new VkPaginationList<>(groups);
    }
}
