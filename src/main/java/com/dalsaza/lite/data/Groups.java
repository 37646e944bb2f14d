package com.dalsaza.lite.data;

import com.vk.dto.group.Group;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The communities that the app has loaded, by id. */
public final class Groups {
    private static final Map<Integer, Group> groups = new HashMap<>();

    public static synchronized void put(List<Group> loaded) {
        for (Group group : loaded) {
            groups.put(group.id, group);
        }
    }

    public static synchronized Group getById(int id) {
        return groups.get(id);
    }
}
