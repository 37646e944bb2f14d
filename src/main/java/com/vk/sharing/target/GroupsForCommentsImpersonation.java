package com.vk.sharing.target;

import com.vk.api.base.ApiRequest;
import com.vk.api.groups.GroupsGet;
import com.dalsaza.lite.auth.VKAccountManager;
import com.vk.dto.group.Group;

import java.util.ArrayList;

/** The communities the user may comment as: those the user administers. */
public final class GroupsForCommentsImpersonation {

    /** groups.get's list is an ArrayList of communities. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ApiRequest<ArrayList<Group>> create() {
        return (ApiRequest) new GroupsGet(VKAccountManager.getCurrent().getUid()).setFilter("admin");
    }
}
