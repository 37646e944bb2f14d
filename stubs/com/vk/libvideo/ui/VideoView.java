package com.vk.libvideo.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vk.core.utils.OrientationListener;
import com.vk.dto.common.VideoFile;
import com.vk.libvideo.VideoFileController;
import com.vk.libvideo.ad.AdsDataProvider;
import com.vk.libvideo.autoplay.AutoPlay;
import com.vk.libvideo.autoplay.AutoPlayConfig;
import com.vk.libvideo.autoplay.AutoPlayInstanceHolder;
import com.vk.media.player.video.view.VideoTextureView;

/**
 * Stand-in for the video player's view (the maker's video library and a media player can't be
 * had): the surface, a cover with the title, and a play button that plays and pauses the video's
 * AutoPlay; the overlay views the screen lays out are plain views. No frame is decoded.
 */
public class VideoView extends FrameLayout {
    /** The double-tap seek overlay; the stand-in never seeks by taps. */
    public static class FastSeekView extends View {
        public FastSeekView(Context context) {
            super(context);
        }

        public boolean isSeeking() {
            return false;
        }
    }

    private final VideoTextureView videoView;
    private final VideoTextureView videoCover;
    private final TextView titleView;
    private final TextView playButton;
    private final FastSeekView fastSeekView;
    private final View scrimView, adLayout, actionLinkView, seekView, endView, errorView, subtitleView;
    private final AutoPlayConfig config = AutoPlayConfig.Companion.create(true);
    private VideoFile video;
    private VideoViewCallback callback;
    private View toolbar;
    private View bottomPanel;
    private boolean bottomPanelHidden;
    private boolean pausedBeforeMenu;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoTextureView(context);
        videoCover = new VideoTextureView(context);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        playButton = new TextView(context);
        playButton.setTextColor(Color.WHITE);
        playButton.setTextSize(20f);
        playButton.setOnClickListener(v -> {
            if (isPlaying()) pause(); else play();
        });
        fastSeekView = new FastSeekView(context);
        scrimView = new View(context);
        adLayout = new View(context);
        actionLinkView = new View(context);
        seekView = new View(context);
        endView = new View(context);
        errorView = new View(context);
        subtitleView = new View(context);
        addView(videoView);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        updatePlayButton();
    }

    private AutoPlay autoPlay() {
        return video == null ? null : AutoPlayInstanceHolder.Companion.getInstance().getAutoPlay(video);
    }

    public void bind(VideoFile video) {
        this.video = video;
        titleView.setText(video.title);
        updatePlayButton();
    }

    private void updatePlayButton() {
        playButton.setText(isPlaying() ? "Pause" : "Play");
    }

    public boolean isPlaying() {
        AutoPlay play = autoPlay();
        return play != null && play.isPlaying();
    }

    public void play() {
        AutoPlay play = autoPlay();
        if (play != null) play.play();
        pausedBeforeMenu = false;
        updatePlayButton();
    }

    public void pause() {
        AutoPlay play = autoPlay();
        if (play != null) play.pause();
        updatePlayButton();
    }

    /** Plays again after the screen comes back if it played before and no menu paused it. */
    public void restorePlayback(boolean wasPlaying) {
        if (wasPlaying && !pausedBeforeMenu) play();
    }

    public void setPausedBeforeMenu(boolean paused) {
        pausedBeforeMenu = paused;
    }

    public void setUIVisibility(boolean visible) {
        int visibility = visible ? VISIBLE : INVISIBLE;
        post(this::updatePlayButton);
        playButton.setVisibility(visibility);
        titleView.setVisibility(visibility);
        if (toolbar != null) toolbar.setVisibility(visibility);
        if (bottomPanel != null) bottomPanel.setVisibility(visible && !bottomPanelHidden ? VISIBLE : GONE);
    }

    public void onBackgroundTap() {
        setUIVisibility(playButton.getVisibility() != VISIBLE);
    }

    /** A menu item that the screen doesn't handle: a quality, given by its height. */
    public void handleMenuItem(int menuItemId) {
        AutoPlay play = autoPlay();
        if (play != null && play.getQualities().contains(menuItemId)) play.setQuality(menuItemId);
    }

    public void release() {
        pause();
        video = null;
    }

    public void onConfigurationChanged(Configuration configuration) {}

    public void setFullscreenContext(boolean fullscreen) {}

    public void setVideoFileController(VideoFileController controller) {}

    public void setBottomPanel(View panel) {
        bottomPanel = panel;
    }

    public void setBottomPanelIsHidden(boolean hidden) {
        bottomPanelHidden = hidden;
        if (bottomPanel != null && hidden) bottomPanel.setVisibility(GONE);
    }

    public void setToolBar(View toolbar) {
        this.toolbar = toolbar;
    }

    public void setOrientationListener(OrientationListener listener) {}

    public void setViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    public void setUseVideoCover(boolean useCover) {}

    public void setShit(AdsDataProvider ads) {}

    public void setBottomAds(View panel) {}

    public void setPreview(AutoPlay autoPlay) {}

    public VideoTextureView getVideoView() {
        return videoView;
    }

    public VideoTextureView getVideoCover() {
        return videoCover;
    }

    public AutoPlayConfig getVideoConfig() {
        return config;
    }

    public FastSeekView getFastSickView() {
        return fastSeekView;
    }

    public View getScrimView() {
        return scrimView;
    }

    public View getVideoAdLayout() {
        return adLayout;
    }

    public View getActionLinkView() {
        return actionLinkView;
    }

    public View getSeekView() {
        return seekView;
    }

    public View getEndView() {
        return endView;
    }

    public View getErrorView() {
        return errorView;
    }

    public View getPlayButton() {
        return playButton;
    }

    public View getSubtitleView() {
        return subtitleView;
    }
}
