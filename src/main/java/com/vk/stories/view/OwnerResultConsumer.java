/*
 * RxJava consumer that casts each received value to Boolean and hands it, with the captured owner,
 * position and result callback, to the captured story view's onOwnerResult.
 */
package com.vk.stories.view;

import com.vk.common.functions.ResultCallback;
import com.vk.dto.stories.model.StoryOwner;

import io.reactivex.functions.Consumer;

public final class OwnerResultConsumer implements Consumer {
    private final StoryView storyView;
    private final StoryOwner storyOwner;
    private final int position;
    private final ResultCallback resultCallback;

    public OwnerResultConsumer(StoryView storyView, StoryOwner storyOwner, int i, ResultCallback resultCallback) {
        this.storyView = storyView;
        this.storyOwner = storyOwner;
        this.position = i;
        this.resultCallback = resultCallback;
    }

    public final void accept(Object obj) {
        // A null value passes the cast as a null Boolean; any non-Boolean value throws
        // ClassCastException here.
        this.storyView.onOwnerResult(this.storyOwner, this.position, this.resultCallback, (Boolean) obj);
    }
}
