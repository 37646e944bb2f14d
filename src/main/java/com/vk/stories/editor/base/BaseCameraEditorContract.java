package com.vk.stories.editor.base;

import com.vk.attachpicker.stickers.AnimationChoreographer;
import com.vk.dto.stories.model.StickerType;
import com.vk.music.stories.MusicStoriesPlayer;

import core.util.media.MediaUtils;

/** The story editor's parts: what it shows, and what its sticker delegates tell it. */
public interface BaseCameraEditorContract {
    /** The kind of media the editor opens. */
    enum ContentType {
        PHOTO,
        VIDEO
    }

    /** What the editor shows: itself, the sticker picker, or the background editor. */
    enum ScreenState {
        EDITOR,
        STICKERS,
        BACKGROUND
    }

    /** The editor as the sticker delegates see it. */
    interface CameraEditorActions {
        /** A sticker on the canvas was changed through its dialog. */
        void onStickerEdited(StickerType type);

        /** A sticker was added or removed. */
        void onStickersChanged(boolean restored);

        /**
         * The sticker dialogs' mode: 0 and 1 (a story for a message or a community) take no privacy
         * hint; 2 is a story of the user's own.
         */
        int getStickerDialogConfig();

        /** The photo picker came over the editor. */
        void onPhotoPickerOpened();

        /** The photo picker went without a photo. */
        void onPhotoPickerCancelled();

        /** A sticker's editor sheet closed; changed when a sticker was added or edited. */
        void onStickerEditorClosed(boolean changed);

        /** The goods picker went without a good. */
        void onGoodPickCancelled();

        /** Music comes and goes while the catalog is over the editor. */
        void setMusicActive(boolean active);

        /** The catalog went without a track; pendingSelector is the flag it was opened with. */
        void onMusicSelectorCancelled(boolean pendingSelector);

        /** A new track plays from its clip's start, not from where the story plays. */
        boolean shouldResetPlayback();

        /** Where the story plays, in ms. */
        int getPlaybackPosition();

        /** Plays the clip (from and to ms of the address) as the story's music; loop repeats it. */
        void playMusic(String url, int startMs, int endMs, boolean loop);

        MusicStoriesPlayer.MusicPlayerStatus getMusicPlayerState();

        /** The music dialog closed. */
        void onMusicDialogDismissed();

        /** The size a story of the ratio is made at. */
        MediaUtils.Size getStorySize(float ratio);
    }

    /** The editor as the layers of a story are cut from it. */
    interface EditorView {
        /** A story of its background alone, with no media, stickers or drawing of its own. */
        boolean isBackgroundOnly();

        /** The clock of its animated stickers. */
        AnimationChoreographer getAnimationStickerManager();
    }
}
