package com.vk.api.groups;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.data.VKList;
import com.vk.dto.group.Group;

import org.json.JSONArray;
import org.json.JSONObject;

/** groups.search: the communities whose names hold the query, a page at a time. */
public class GroupsSearch extends ApiRequest<VKList<Group>> {
    public GroupsSearch(String query, int offset, int count) {
        super("groups.search");
        addParam("q", query);
        addParam("offset", offset);
        addParam("count", count);
    }

    @Override
    public VKList<Group> parse(JSONObject json) {
        JSONObject response = json.optJSONObject("response");
        VKList<Group> result = new VKList<>();
        JSONArray items = response.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            result.add(new Group(items.optJSONObject(i)));
        }
        result.setTotal(response.optInt("count", result.size()));
        return result;
    }
}
