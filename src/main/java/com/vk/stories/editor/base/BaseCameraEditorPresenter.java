package com.vk.stories.editor.base;

import androidx.annotation.Nullable;

import com.vk.attachpicker.stickers.ISticker;
import com.vk.cameraui.entities.StoryMultiData;
import com.vk.dto.stories.model.StickerType;
import com.vk.music.stories.MusicStoriesPlayer;
import com.vk.stories.clickable.models.StoryMusicInfo;
import com.vk.stories.clickable.stickers.StoryMusicSticker;
import com.vk.stories.editor.multi.MultiCameraEditorContract;
import com.vk.stories.clickable.models.time.StoryTimeHolder;

import java.util.List;

import io.reactivex.Observable;

/**
 * The story editor's state: the camera screen that hosts it, the media it edits and which of its
 * layers takes touches.
 */
public class BaseCameraEditorPresenter implements BaseCameraEditorContract.CameraEditorActions, MultiCameraEditorContract {
    /** The longest music clip of a photo's story, in ms. */
    private static final int MAX_MUSIC_DURATION_MS = 15000;

    private final MusicStoriesPlayer musicPlayer = new MusicStoriesPlayer();
    private final CameraEditorContainer editorContainer;
    private final StoryMultiData multiData;
    private final StoryTimeHolder storyTime;
    private BaseCameraEditorView view;

    public BaseCameraEditorPresenter(CameraEditorContainer editorContainer, StoryMultiData multiData) {
        this.editorContainer = editorContainer;
        this.multiData = multiData;
        this.storyTime = StoryTimeHolder.Factory.create(multiData.getFile().lastModified());
    }

    void setView(BaseCameraEditorView view) {
        this.view = view;
    }

    @Override
    public void onStickerEdited(StickerType type) {
        view.getStickersDrawingView().invalidate();
    }

    @Override
    public void onStickersChanged(boolean restored) {
        view.getStickersDrawingView().invalidate();
    }

    @Override
    public int getStickerDialogConfig() {
        return 2;
    }

    /** This form has nothing to pause or resume around the picker (a photo, no playback). */
    @Override
    public void onPhotoPickerOpened() {
    }

    @Override
    public void onPhotoPickerCancelled() {
    }

    @Override
    public void onStickerEditorClosed(boolean changed) {
        view.getAnimationsDelegate().fadeInAllPanels();
        if (changed) onStickersChanged(false);
    }

    /** The market delegate brings the panels back itself; a photo's editor has nothing else to undo. */
    @Override
    public void onGoodPickCancelled() {
    }

    @Override
    public void setMusicActive(boolean active) {
        if (active) {
            musicPlayer.resume();
        } else {
            musicPlayer.pause();
        }
    }

    @Override
    public void onMusicSelectorCancelled(boolean pendingSelector) {
        setMusicActive(true);
    }

    /** A photo has no playback of its own for the music to follow. */
    @Override
    public boolean shouldResetPlayback() {
        return true;
    }

    @Override
    public int getPlaybackPosition() {
        return musicPlayer.getPosition();
    }

    @Override
    public void playMusic(String url, int startMs, int endMs, boolean loop) {
        musicPlayer.play(url, startMs, endMs, loop);
    }

    @Override
    public MusicStoriesPlayer.MusicPlayerStatus getMusicPlayerState() {
        return musicPlayer.getStatus();
    }

    /** A clip the dialog played for a story with no music sticker stops with it. */
    @Override
    public void onMusicDialogDismissed() {
        if (getMusicSticker() == null) stopMusic();
    }

    @Nullable
    private StoryMusicSticker getMusicSticker() {
        for (ISticker sticker : view.getStickersDrawingView().getStickers()) {
            if (sticker instanceof StoryMusicSticker) return (StoryMusicSticker) sticker;
        }
        return null;
    }

    @Override
    public boolean isMultiCamera() {
        return false;
    }

    @Override
    public int getMaxDuration() {
        return MAX_MUSIC_DURATION_MS;
    }

    @Override
    public void setMusic(String path, int startMs, int endMs, boolean loop) {
        musicPlayer.play(path, startMs, endMs, loop);
    }

    @Override
    public void setMusicRange(int startMs, int endMs) {
        musicPlayer.setRange(startMs, endMs);
    }

    @Override
    public void playMusic() {
        musicPlayer.resume();
    }

    @Override
    public void pauseMusic() {
        musicPlayer.pause();
    }

    @Override
    public void stopMusic() {
        musicPlayer.stop();
    }

    @Override
    public void restoreMusic() {
        StoryMusicSticker sticker = getMusicSticker();
        if (sticker != null) {
            StoryMusicInfo info = sticker.getMusicInfo();
            musicPlayer.play(info.getTrackUrl(), info.getStartMs(), info.getFinishMs(), true);
        }
    }

    @Override
    public MusicStoriesPlayer.State getMusicState() {
        return musicPlayer.getState();
    }

    @Override
    public Observable<MusicStoriesPlayer.State> observeMusicState() {
        return musicPlayer.observeState();
    }

    /** A photo has no video: these leave it as it is. */
    @Override
    public void pauseVideo() {
    }

    @Override
    public void resumeVideo() {
    }

    @Override
    public void setVideoLooping(boolean looping) {
    }

    /** Hashtags to offer before anything is typed; this form has none (the search offers them). */
    @Nullable
    public List<String> getHashtagParams() {
        return null;
    }

    public CameraEditorContainer getEditorContainer() {
        return editorContainer;
    }

    public StoryMultiData getMultiData() {
        return multiData;
    }

    /** When the story's media was made: a time sticker shows it. */
    public StoryTimeHolder getStoryTime() {
        return storyTime;
    }

    /** The view has switched its touch layers; this form keeps no mode of its own. */
    void onTouchModeChanged(boolean stickersTouches, boolean drawingTouches) {
    }

    /** The panels have faded in; this form keeps no panel state of its own. */
    void setPanelsShown(boolean shown) {
    }
}
