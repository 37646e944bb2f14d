/*
 * Handles the result of adding a video from the YouTube screen. On success it updates the
 * fragment's added state and tells the user, and on an API error it shows that error.
 */
package com.vk.video.fragments;

import com.dalsaza.lite.R;
import com.vk.api.base.ThrowableExt;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.core.fragments.FragmentImpl;
import com.vk.core.util.ToastUtils;
import com.dalsaza.lite.api.ResultlessCallback;

class VideoYoutubeAddCallback extends ResultlessCallback {
    final VideoYoutubeFragment youtubeFragment;
    
    VideoYoutubeAddCallback(VideoYoutubeFragment youtubeFragment, FragmentImpl fragment) {
        super(fragment);
        this.youtubeFragment = youtubeFragment;
    }
    
    @Override
    public void onError(VKApiExecutionException exception) {
        ThrowableExt.showError(exception);
    }
    
    @Override
    public void handleSuccess() {
        // Both the fragment flag and the video's own added field are set before updateActions(),
        // so the refreshed actions see the new state.
        this.youtubeFragment.videoAdded = true;
        this.youtubeFragment.video.added = true;
        this.youtubeFragment.updateActions();
        ToastUtils.showText(this.youtubeFragment.getString(R.string.video_added, this.youtubeFragment.video.title));
    }
}
