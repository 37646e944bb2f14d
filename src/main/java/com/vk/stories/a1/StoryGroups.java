/*
 * Shared in-memory cache of the groups page, built on MemoryPreloadableCache; the private
 * constructor makes INSTANCE the only instance.
 */
package com.vk.stories.a1;

import com.vk.core.common.data.cache.MemoryPreloadableCache;

import com.vk.api.base.ApiRequest;
import com.vk.api.base.VkPaginationList;
import com.vk.api.groups.GroupsGetExtended;
import com.vk.dto.group.Group;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public final class StoryGroups extends MemoryPreloadableCache<VkPaginationList<Group>> {
    public static final StoryGroups INSTANCE = new StoryGroups();

    private StoryGroups() {
        // Ten minutes converted to milliseconds, which is 600000, passed to the base cache.
        super(TimeUnit.MINUTES.toMillis(10));
    }

    /**
     * Builds a new GroupsGetExtended request on every call and returns it as an Observable; this
     * method itself neither reads nor writes the cache.
     */
    public Observable<VkPaginationList<Group>> loadGroups() {
        ApiRequest groupsGetExtended = new GroupsGetExtended(0, 0, "editor", "start_date,members_count,verified,screen_name,activity,trending,can_upload_story,trending", 3, null);
        return groupsGetExtended.toObservable();
    }
}
