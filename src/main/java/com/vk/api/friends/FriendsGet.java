/*
 * Builds a friends.get call for one user, sorted by hints or by name, with a few profile fields
 * and the folder lists, then reads the answer into the two lists of one Result.
 */
package com.vk.api.friends;

import com.vk.api.base.ApiRequest;
import com.vk.dto.common.FriendFolder;
import com.vk.dto.user.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** friends.get: a user's friends with their profiles, and the user's friend folders. */
public class FriendsGet extends ApiRequest<FriendsGet.Result> {
    public FriendsGet(int uid, boolean byHints) {
        super("friends.get");
        addParam("user_id", uid);
        addParam("order", byHints ? "hints" : "name");
        addParam("fields", "photo_50,photo_100,online,sex");
        // need_lists=1 is what makes the answer carry the lists array that fills folders.
        addParam("need_lists", 1);
    }

    @Override
    public Result parse(JSONObject json) {
        JSONObject response = json.optJSONObject("response");
        Result result = new Result();
        JSONArray items = response.optJSONArray("items");
        // A missing items array leaves profiles empty instead of failing; lists below is read the
        // same way.
        for (int i = 0; items != null && i < items.length(); i++) {
            result.profiles.add(new UserProfile(items.optJSONObject(i)));
        }
        JSONArray lists = response.optJSONArray("lists");
        for (int i = 0; lists != null && i < lists.length(); i++) {
            result.folders.add(new FriendFolder(lists.optJSONObject(i)));
        }
        return result;
    }

    /**
     * Both lists start empty and are filled only by parse.
     */
    public static class Result {
        public final ArrayList<UserProfile> profiles = new ArrayList<>();
        public final ArrayList<FriendFolder> folders = new ArrayList<>();
    }
}
