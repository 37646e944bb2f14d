/*
 * Splits the ids by sign, sends both lists in one execute call, and merges the answer into one
 * list of UserProfile: users first, then each community as a profile with its id negated. The
 * communities are also built as Group objects and passed to Groups.put in one batch.
 */
package com.vk.api.users;

import android.text.TextUtils;

import com.dalsaza.lite.data.Groups;
import com.vk.api.base.ApiRequest;
import com.vk.dto.group.Group;
import com.vk.dto.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * execute.getUsersAndGroups: the users (positive ids) and communities (negative ids) in one call,
 * names in the given case; communities come back as profiles with negative uids, and are kept in
 * Groups.
 */
public class UsersGetUsersAndGroups extends ApiRequest<ArrayList<UserProfile>> {
    public UsersGetUsersAndGroups(List<Integer> ids, String nameCase) {
        super("execute.getUsersAndGroups");
        List<Integer> users = new ArrayList<>();
        List<Integer> groups = new ArrayList<>();
        // Id 0 counts as a user; -7 goes to the groups list as 7, so the server sees only positive
        // ids.
        for (int id : ids) {
            if (id < 0) {
                groups.add(-id);
            } else {
                users.add(id);
            }
        }
        // An empty side is still sent, as an empty string.
        addParam("user_ids", TextUtils.join(",", users));
        addParam("group_ids", TextUtils.join(",", groups));
        if (!nameCase.isEmpty()) {
            addParam("name_case", nameCase);
        }
    }

    public void setFields(String[] fields) {
        addParam("fields", TextUtils.join(",", fields));
    }

    @Override
    public ArrayList<UserProfile> parse(JSONObject json) {
        JSONObject response = json.optJSONObject("response");
        ArrayList<UserProfile> result = new ArrayList<>();
        // optJSONArray gives null for a missing key, which the loop guard treats as no users.
        JSONArray users = response.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            result.add(new UserProfile(users.optJSONObject(i)));
        }
        JSONArray groups = response.optJSONArray("groups");
        List<Group> loaded = new ArrayList<>();
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            loaded.add(new Group(group));
            UserProfile profile = new UserProfile();
            profile.uid = -group.optInt("id");
            profile.fullName = group.optString("name");
            // Falls back from photo_100 to photo_50, then to null.
            profile.photo = group.optString("photo_100", group.optString("photo_50", null));
            result.add(profile);
        }
        // Called even when there are no communities, with an empty list.
        Groups.put(loaded);
        return result;
    }
}
