package com.vk.stories.editor.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateFormat;
import android.view.View;

import androidx.annotation.Nullable;

import com.vk.attachpicker.stickers.ISticker;
import com.vk.attachpicker.stickers.StickersState;
import com.vk.attachpicker.stickers.VideoViewSticker;
import com.vk.attachpicker.stickers.text.TextStickerDialog;
import com.vk.attachpicker.stickers.text.TextStickerInfo;
import com.vk.cameraui.entities.StoryMultiData;
import com.vk.cameraui.entities.StoryRawEntry;
import com.vk.cameraui.entities.StoryRawVideoData;
import com.vk.dto.stories.model.StickerType;
import com.vk.music.stories.MusicStoriesPlayer;
import com.vk.core.util.Screen;
import com.vk.stickers.Stickers;
import com.vk.stories.StoriesController;
import com.vk.stories.StoriesProcessor;
import com.vk.stories.clickable.StoryClickableController;
import com.vk.stories.clickable.models.StoryMusicInfo;
import com.vk.stories.clickable.models.geo.StoryGeoStickerInfo;
import com.vk.stories.clickable.stickers.StoryMusicSticker;
import com.vk.stories.editor.multi.CameraVideoDelegate;
import com.vk.stories.editor.multi.LayersProviderImpl;
import com.vk.stories.editor.multi.MultiCameraEditorContract;
import com.vk.stories.editor.video.VideoCameraEditorContract;
import com.vk.stories.clickable.models.time.StoryTimeHolder;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import core.util.media.MediaUtils;

/**
 * The story editor's state: the camera screen that hosts it, the media it edits and which of its
 * layers takes touches.
 */
public class BaseCameraEditorPresenter implements BaseCameraEditorContract.CameraEditorActions, MultiCameraEditorContract, VideoCameraEditorContract {
    /** The longest music clip of a photo's story, in ms. */
    private static final int MAX_MUSIC_DURATION_MS = 15000;

    private final MusicStoriesPlayer musicPlayer = new MusicStoriesPlayer();
    private final CameraEditorContainer editorContainer;
    private final StoryMultiData multiData;
    private final BaseCameraEditorContract.ContentType contentType;
    /** A video story's video, and what saves it; none for a photo. */
    @Nullable
    private final StoryRawVideoData videoData;
    @Nullable
    private CameraVideoDelegate videoDelegate;
    private final StoryTimeHolder storyTime;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private BaseCameraEditorView view;
    private BaseCameraEditorContract.ScreenState screenState = BaseCameraEditorContract.ScreenState.EDITOR;

    public BaseCameraEditorPresenter(CameraEditorContainer editorContainer, StoryMultiData multiData, BaseCameraEditorContract.ContentType contentType) {
        this.editorContainer = editorContainer;
        this.multiData = multiData;
        this.contentType = contentType;
        this.videoData = contentType == BaseCameraEditorContract.ContentType.VIDEO ? new StoryRawVideoData(multiData.getFile(), false) : null;
        this.storyTime = StoryTimeHolder.Factory.create(multiData.getFile().lastModified());
    }

    void setView(BaseCameraEditorView view) {
        this.view = view;
        if (videoData != null) {
            LayersProviderImpl layersProvider = new LayersProviderImpl(this, view);
            videoDelegate = new CameraVideoDelegate(this, layersProvider);
            layersProvider.setVideoDelegate(videoDelegate);
        }
        // The first state, stopped, comes before the view has its canvas, and asks for nothing.
        disposables.add(musicPlayer.observeState().skip(1).subscribe(new PresenterMusicConsumer(this)));
    }

    /** The music sticker moves with the music: on while it plays, still while it does not. */
    void onMusicStateChanged(MusicStoriesPlayer.State state) {
        StoryMusicSticker sticker = getMusicSticker();
        if (sticker == null || state instanceof MusicStoriesPlayer.State.Progress) return;
        if (state == MusicStoriesPlayer.State.Playing.INSTANCE) {
            sticker.onResume();
        } else {
            sticker.onPause();
        }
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

    /** The size a story of the ratio is encoded at. */
    @Override
    public MediaUtils.Size getStorySize(float ratio) {
        return StoriesProcessor.getDefaultSizeForRatio(ratio);
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    @Override
    public int getLayoutWidth() {
        return view.getWidth();
    }

    @Override
    public int getLayoutHeight() {
        return view.getHeight();
    }

    /** Music was added: the video's own sound goes. */
    @Override
    public void setMute(boolean mute) {
        if (videoData != null) videoData.setMuted(mute);
    }

    /** A video story's first frame, to show in the editor; none for a photo or an unreadable video. */
    @Nullable
    Bitmap getVideoFrame() {
        return videoDelegate != null ? videoDelegate.getVideoBitmap(videoData) : null;
    }

    /**
     * Saves a video story as it stands (the video under the stickers and the drawing, the video
     * taking the whole layout) to the gallery, with the encoder's progress in a dialog.
     */
    void saveVideo() {
        if (videoDelegate == null) return;
        List<ISticker> stickers = new ArrayList<>();
        stickers.add(new VideoViewSticker(videoData, view.getWidth(), view.getHeight()));
        stickers.addAll(view.getStickersDrawingView().getStickers());
        videoDelegate.saveVideo(new StoryRawEntry(new StickersState(stickers), view.getDrawingState(), null, videoData), null);
    }

    /** The editor shows a video's first frame, not the video playing: these have nothing to change. */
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

    public BaseCameraEditorContract.ScreenState getScreenState() {
        return screenState;
    }

    void setScreenState(BaseCameraEditorContract.ScreenState screenState) {
        this.screenState = screenState;
    }

    /** The kind of story, which sets how many clickable stickers it takes. */
    public BaseCameraEditorContract.ContentType getStoryType() {
        return contentType;
    }

    /** A sticker was taken or let go; this form shows no controls for the sticker in hand. */
    void updateStickerControls(boolean selected, boolean moving) {
    }

    /** A drag or tap on a sticker ended: the canvas shows where it stayed. */
    void onStickerInteractionFinished() {
        view.getStickersDrawingView().invalidate();
    }

    /** A new text: the text editor, in the style of the last text; Done adds it as a sticker. */
    void openTextEditor() {
        TextStickerInfo info = view.getLastTextStickerInfo();
        TextStickerDialog dialog = new TextStickerDialog(view.getContext(), !Screen.isTablet(view.getContext()), null,
                info != null ? info : new TextStickerInfo(), new TextStickerListener(view),
                view.getStickersDrawingView().getClickableCounter(), StoryClickableController.getMaxCount(getStoryType()));
        view.getAnimationsDelegate().fadeOutAllPanels();
        dialog.setOnDismissListener(d -> {
            view.getAnimationsDelegate().fadeInAllPanels();
            view.setCurrentTextDialog(null);
        });
        view.setCurrentTextDialog(dialog);
        dialog.show();
    }

    void onTextStickerChanged() {
        onStickersChanged(false);
    }

    /** Opens the sticker picker over the editor. */
    void openStickerPicker() {
        screenState = BaseCameraEditorContract.ScreenState.STICKERS;
        view.getStickersView().setVisibility(View.VISIBLE);
        view.getAnimationsDelegate().fadeInStickers();
    }

    /** Closes the sticker picker and brings the panels back. */
    void closeStickerPicker() {
        screenState = BaseCameraEditorContract.ScreenState.EDITOR;
        view.getStickersView().setVisibility(View.GONE);
        view.getAnimationsDelegate().fadeInAllPanels();
    }

    /** A sticker or an emoji is loading, or done; this form's picker marks neither. */
    void setStickerLoading(boolean loading) {
    }

    void setEmojiLoading(boolean loading) {
    }

    /** Disposed with the editor. */
    void add(Disposable disposable) {
        disposables.add(disposable);
    }

    /** The place a new place sticker starts from; this form has no place of its own. */
    @Nullable
    StoryGeoStickerInfo getGeoStickerParams() {
        return null;
    }

    TimeSettings getTimeSettings() {
        return new TimeSettings();
    }

    boolean isAnimatedStickersEnabled() {
        return Stickers.INSTANCE.isAnimationEnabled() && StoriesController.isStickerAnimationEnabled();
    }

    /** The picker changed what the editor shows. */
    void refreshEditor() {
        view.getStickersDrawingView().invalidate();
    }

    void onDetached() {
        stopMusic();
        disposables.clear();
    }

    /** The device's clock, which a new time sticker follows. */
    final class TimeSettings {
        boolean is24HourFormat() {
            return DateFormat.is24HourFormat(view.getContext());
        }
    }
}
