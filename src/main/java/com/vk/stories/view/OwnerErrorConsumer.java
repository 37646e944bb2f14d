/*
 * RxJava consumer that casts each received value to Throwable and passes it, with the captured
 * context and story owner, to the static StoryView.onOwnerError.
 */
package com.vk.stories.view;

import android.content.Context;

import com.vk.dto.stories.model.StoryOwner;

import io.reactivex.functions.Consumer;

public final class OwnerErrorConsumer implements Consumer {
    private final Context context;
    private final StoryOwner storyOwner;

    public OwnerErrorConsumer(Context context, StoryOwner storyOwner) {
        this.context = context;
        this.storyOwner = storyOwner;
    }

    public final void accept(Object obj) {
        StoryView.onOwnerError(this.context, this.storyOwner, (Throwable) obj);
    }
}
