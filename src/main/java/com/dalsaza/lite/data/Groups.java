package com.dalsaza.lite.data;

import android.content.Intent;

import com.dalsaza.lite.BroadcastEvents;
import com.dalsaza.lite.auth.VKAccountManager;
import com.vk.api.base.ApiRequest;
import com.vk.api.groups.GroupsGet;
import com.vk.api.groups.GroupsJoin;
import com.vk.api.groups.GroupsLeave;
import com.vk.core.concurrent.VkExecutors;
import com.vk.dto.group.Group;
import com.vk.metrics.eventtracking.VkTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Observable;

/** The communities that the app has loaded, by id, with the signed-in user's own. */
public final class Groups {
    /** Sent (to holders of the app's data permission) when the user's communities are loaded again. */
    public static final String ACTION_GROUP_LIST_CHANGED = "com.vkontakte.android.GROUP_LIST_CHANGED";
    private static final Map<Integer, Group> groups = new HashMap<>();
    private static volatile boolean userGroupsLoaded;
    private static final Map<Integer, Integer> memberStatuses = new HashMap<>();
    /** groups.get's filters by role. */
    private static final String[] ROLES = {null, "moderator", "editor", "admin"};

    /**
     * Loads the signed-in user's communities from the API in the background; unless forced, only
     * while they have not been loaded yet.
     */
    public static void reload(boolean force) {
        if (!force && userGroupsLoaded) {
            return;
        }
        VkExecutors.INSTANCE.getBackgroundExecutor().execute(() -> {
            try {
                put(new GroupsGet(VKAccountManager.getCurrent().getUid()).execute());
                userGroupsLoaded = true;
                BroadcastEvents.send(new Intent(ACTION_GROUP_LIST_CHANGED), true);
            } catch (Throwable t) {
                VkTracker.INSTANCE.logException(t);
            }
        });
    }

    /**
     * Loads in the background the user's communities where the user's role is at least the given
     * one (1 moderator, 2 editor, 3 administrator); the callback runs on that thread.
     */
    public static void load(int role, LoadCallback callback) {
        VkExecutors.INSTANCE.getBackgroundExecutor().execute(() -> {
            List<Group> loaded;
            try {
                loaded = new GroupsGet(VKAccountManager.getCurrent().getUid()).setFilter(ROLES[role]).execute();
            } catch (Throwable t) {
                VkTracker.INSTANCE.logException(t);
                callback.onError();
                return;
            }
            put(loaded);
            callback.onLoaded(loaded);
        });
    }

    /** Those of the communities that load gives whose names hold the query, in any case. */
    public static void search(String query, int role, SearchCallback callback) {
        String lowerQuery = query.toLowerCase(Locale.ROOT);
        load(role, new LoadCallback() {
            @Override
            public void onLoaded(List<Group> loaded) {
                List<Group> found = new ArrayList<>();
                for (Group group : loaded) {
                    if (group.name.toLowerCase(Locale.ROOT).contains(lowerQuery)) {
                        found.add(group);
                    }
                }
                callback.onLoaded(found);
            }

            @Override
            public void onError() {
                callback.onLoaded(new ArrayList<>());
            }
        });
    }

    /** The user's communities are to be loaded again on the next reload. */
    public static void invalidate() {
        userGroupsLoaded = false;
    }

    /**
     * Answers the community's invitation: joins it (to an event, unsure: "maybe") or declines it;
     * gives whether the server took the answer.
     */
    public static Observable<Boolean> join(Group group, JoinType type) {
        ApiRequest<Boolean> request = type == JoinType.DECLINE ? new GroupsLeave(group.id, null) : new GroupsJoin(group.id, type == JoinType.UNSURE);
        return request.toUiObservable();
    }

    public static synchronized void put(List<Group> loaded) {
        for (Group group : loaded) {
            groups.put(group.id, group);
        }
    }

    /** The user's membership status in the community of owner id uid, as the community screen last set it. */
    public static synchronized void setMemberStatus(int uid, int status) {
        memberStatuses.put(Math.abs(uid), status);
    }

    /** Loads in the background the communities that invited the user (groups.getInvites). */
    public static void updateInvites() {
        VkExecutors.INSTANCE.getBackgroundExecutor().execute(() -> {
            try {
                put(new GroupsGet(VKAccountManager.getCurrent().getUid()).setFilter("invites").execute());
            } catch (Throwable t) {
                VkTracker.INSTANCE.logException(t);
            }
        });
    }

    public static synchronized Group getById(int id) {
        return groups.get(id);
    }

    /** The user's role in a loaded community (0 when none or not loaded). */
    public static int getAdminLevel(int id) {
        Group group = getById(id);
        return group != null ? group.adminLevel : 0;
    }

    public enum JoinType {
        ACCEPT, UNSURE, DECLINE
    }

    public interface LoadCallback {
        void onLoaded(List<Group> groups);

        void onError();
    }

    public interface SearchCallback {
        void onLoaded(List<Group> groups);
    }
}
