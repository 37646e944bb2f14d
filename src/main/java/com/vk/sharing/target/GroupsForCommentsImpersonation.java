package com.vk.sharing.target;

import com.vk.api.base.ApiRequest;
import com.vk.api.groups.GroupsGet;
import com.dalsaza.lite.auth.VKAccountManager;
import com.vk.dto.group.Group;

import java.util.ArrayList;

/**
 * The communities the user may comment as (those the user administers), and the one picked to
 * comment as now (0: the user).
 */
public final class GroupsForCommentsImpersonation {
    private static final GroupsForCommentsImpersonation instance = new GroupsForCommentsImpersonation();
    private int groupId;

    public static GroupsForCommentsImpersonation getInstance() {
        return instance;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /** Back to commenting as the user. */
    public void reset() {
        groupId = 0;
    }

    /** groups.get's list is an ArrayList of communities. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ApiRequest<ArrayList<Group>> create() {
        return (ApiRequest) new GroupsGet(VKAccountManager.getCurrent().getUid()).setFilter("admin");
    }
}
