/*
 * Asks groups.get for a user's communities with photo fields, with paging and filter set through
 * chained setters, and reads the answer with parseGroups, which GroupsSearch also uses.
 */
package com.vk.api.groups;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.data.VKList;
import com.vk.dto.group.Group;

import org.json.JSONArray;
import org.json.JSONObject;

/** groups.get: the communities a user is a member of, with their names and photos. */
public class GroupsGet extends ApiRequest<VKList<Group>> {
    public GroupsGet(int uid) {
        super("groups.get");
        addParam("user_id", uid);
        addParam("extended", 1);
        addParam("fields", "photo_50,photo_100");
    }

    /**
     * Returns this so the setters can be chained.
     */
    public GroupsGet setPaging(int count, int offset) {
        addParam("count", count);
        addParam("offset", offset);
        return this;
    }

    public GroupsGet setFilter(String filter) {
        addParam("filter", filter);
        return this;
    }

    @Override
    public VKList<Group> parse(JSONObject json) {
        return parseGroups(json);
    }

    /** The page of communities that an answer holds. */
    static VKList<Group> parseGroups(JSONObject json) {
        JSONObject response = json.optJSONObject("response");
        VKList<Group> result = new VKList<>();
        // A missing items array yields an empty list rather than an error.
        JSONArray items = response.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            result.add(new Group(items.optJSONObject(i)));
        }
        // With no count in the answer, total is the number of items read: 20 items and no count
        // give 20.
        result.setTotal(response.optInt("count", result.size()));
        return result;
    }
}
