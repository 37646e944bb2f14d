/*
 * Recycler view holder for the story archive header item; it only passes its view to
 * BaseItemHolder, and binding leaves the view unchanged whatever item is given.
 */
package com.vk.stories.archive.holders;

import android.view.View;

import com.vk.common.recycler.BaseItemHolder;
import com.vk.stories.archive.items.StoryArchiveHeaderItem;

public final class StoryArchiveHeaderHolder extends BaseItemHolder<StoryArchiveHeaderItem> {
    public StoryArchiveHeaderHolder(View view) {
        super(view);
    }

    // The header has no data to bind.
    @Override
    protected void onBind(StoryArchiveHeaderItem storyArchiveHeaderItem) {
    }
}
