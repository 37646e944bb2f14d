/*
 * Rx consumer that casts each emitted item to VkPaginationList and passes it to the captured
 * StoryChooseReceiversActivity's onGroupsLoaded callback.
 */
package com.vk.stories;

import com.vk.api.base.VkPaginationList;

import io.reactivex.functions.Consumer;

public final class PaginationListConsumer implements Consumer {
    private final StoryChooseReceiversActivity activity;

    public PaginationListConsumer(StoryChooseReceiversActivity activity) {
        this.activity = activity;
    }

    public final void accept(Object obj) {
        this.activity.onGroupsLoaded((VkPaginationList) obj);
    }
}
