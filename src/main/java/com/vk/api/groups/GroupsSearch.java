package com.vk.api.groups;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.data.VKList;
import com.vk.dto.group.Group;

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
        return GroupsGet.parseGroups(json);
    }
}
