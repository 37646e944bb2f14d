/*
 * Builds a plain vertical layout with the title and two buttons, then loads the video. Each loaded
 * VideoFile replaces the field, and its added flag goes to YoutubeFlagConsumer. updateActions
 * redraws the title and the add button from video and videoAdded. VideoYoutubeAddCallback sets
 * both flags to added after a successful add.
 */
package com.vk.video.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vk.api.video.VideoAdd;
import com.vk.api.video.VideoGet;
import com.vk.core.fragments.FragmentImpl;
import com.vk.core.util.ToastUtils;
import com.vk.dto.common.VideoFile;
import com.vk.navigation.Navigator;
import com.dalsaza.lite.R;

import io.reactivex.disposables.Disposable;

/**
 * A video that plays outside the app (on YouTube): its title, a button that opens it and one that
 * adds it to the user's videos. The video, named by its argument (owner_id + "_" + video_id),
 * comes from video.get, whose "added" flag sets the add button.
 */
public class VideoYoutubeFragment extends FragmentImpl {
    public static final String KEY_VIDEO = "video";

    public static class Builder extends Navigator {
        public Builder(String video) {
            super(VideoYoutubeFragment.class);
            args.putString(KEY_VIDEO, video);
        }
    }

    /**
     * Until the load returns, the buttons act on this empty VideoFile.
     */
    VideoFile video = new VideoFile();
    /**
     * Mirrors the server's added flag and disables the add button once it is true.
     */
    boolean videoAdded;
    private TextView title;
    private Button add;
    private Disposable loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(inflater.getContext());
        Button open = new Button(inflater.getContext());
        open.setText(R.string.video_open);
        // Opens videoUrl when the server gave one. Otherwise it opens the site's page named video
        // plus ownerId_videoId, for example video5_7 for owner 5 and video 7.
        open.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(video.videoUrl != null ? video.videoUrl
                : "https://vk.com/video" + video.ownerId + "_" + video.videoId))));
        add = new Button(inflater.getContext());
        add.setText(R.string.video_add);
        add.setOnClickListener(v -> new VideoAdd(video.ownerId, video.videoId).setCallback(new VideoYoutubeAddCallback(this, this)).exec());
        root.addView(title);
        root.addView(open);
        root.addView(add);
        loading = new VideoGet(requireArguments().getString(KEY_VIDEO, "")).toUiObservable()
                .doOnNext(loaded -> video = loaded)
                .map(loaded -> loaded.added)
                .subscribe(new YoutubeFlagConsumer(this), error -> ToastUtils.showText(String.valueOf(error.getMessage())));
        return root;
    }

    /** The video's added flag, from the server. */
    void applyFlag(Boolean flag) {
        videoAdded = flag;
        updateActions();
    }

    void updateActions() {
        title.setText(video.title);
        // The add button stays disabled once the video is added, so a second add can't be sent
        // from here.
        add.setEnabled(!videoAdded);
    }

    @Override
    public void onDestroyView() {
        loading.dispose();
        super.onDestroyView();
    }
}
