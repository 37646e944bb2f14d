package com.dalsaza.lite.data;

import com.dalsaza.lite.auth.VKAccountManager;
import com.vk.api.groups.GroupsGet;
import com.vk.core.concurrent.VkExecutors;
import com.vk.dto.group.Group;
import com.vk.metrics.eventtracking.VkTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The communities that the app has loaded, by id, with the signed-in user's own. */
public final class Groups {
    private static final Map<Integer, Group> groups = new HashMap<>();
    private static volatile boolean userGroupsLoaded;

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
            } catch (Throwable t) {
                VkTracker.INSTANCE.logException(t);
            }
        });
    }

    public static synchronized void put(List<Group> loaded) {
        for (Group group : loaded) {
            groups.put(group.id, group);
        }
    }

    public static synchronized Group getById(int id) {
        return groups.get(id);
    }
}
