package com.vk.video.fragments;

import com.vk.api.base.ThrowableExt;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.core.fragments.FragmentImpl;
import com.vk.core.util.ToastUtils;
import com.dalsaza.lite.api.ResultlessCallback;

/**
 * Callback for the add-video request; on success it marks the video added both on the fragment and
 * on the video object before redrawing.
 */
class VideoYoutubeFragment1 extends ResultlessCallback {
    final VideoYoutubeFragment fragment2;
    
    VideoYoutubeFragment1(VideoYoutubeFragment youtubeFragment, FragmentImpl fragment) {
        super(fragment);
        this.fragment2 = youtubeFragment;
    }
    
    @Override
    public void onError(VKApiExecutionException exception) {
        ThrowableExt.showError(exception);
    }
    
    @Override
    public void handleSuccess() {
        this.fragment2.videoAdded = true;
        this.fragment2.video.added = true;
        // Actions are refreshed only after both flags are set so the added state shows.
        this.fragment2.updateActions();
        ToastUtils.showText(this.fragment2.getString(2131890308, new Object[] {this.fragment2.video.title}));
    }
}
