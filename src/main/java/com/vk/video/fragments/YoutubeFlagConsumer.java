/*
 * An RxJava consumer that passes each Boolean it receives to the fragment's applyFlag.
 */
package com.vk.video.fragments;

import io.reactivex.functions.Consumer;

public final class YoutubeFlagConsumer implements Consumer<Boolean> {
    private final VideoYoutubeFragment fragment;
    
    public YoutubeFlagConsumer(VideoYoutubeFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    public final void accept(Boolean flag) {
        this.fragment.applyFlag(flag);
    }
}
