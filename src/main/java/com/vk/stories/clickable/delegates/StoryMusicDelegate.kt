/*
 * Runs music selection for the story. `openMusicSelector` opens the music catalog after a short
 * delay. Picking a track stores it and opens the music dialog, which `createDialog` builds with
 * that track. `onResult` then applies the dialog's info to a music sticker. It reuses the first
 * `StoryMusicSticker` already in the view rather than adding another, and starts playback only
 * when the player is not already playing. Cancelling the catalog is reported to the editor with
 * the stored `pendingSelector` flag.
 */
package com.vk.stories.clickable.delegates

import android.content.DialogInterface
import android.view.ViewGroup
import com.vk.attachpicker.stickers.StickersDrawingViewGroup
import com.vk.dto.music.MusicTrack
import com.vk.music.stories.MusicCatalogSelector
import com.vk.music.stories.MusicStoriesPlayer
import com.vk.stories.editor.video.VideoCameraEditorContract
import com.vk.stories.clickable.dialogs.music.StoryMusicContract
import com.vk.stories.clickable.dialogs.music.StoryMusicDialog
import com.vk.stories.clickable.models.StoryMusicInfo
import com.vk.stories.clickable.stickers.StoryMusicSticker
import com.vk.stories.editor.base.BaseCameraEditorContract
import com.vk.stories.editor.base.BaseCameraEditorViewAnimationsDelegate
import com.vk.stories.editor.multi.MultiCameraEditorContract

class StoryMusicDelegate(stickersView: StickersDrawingViewGroup,
                         animationsDelegate: BaseCameraEditorViewAnimationsDelegate,
                         private val editor: BaseCameraEditorContract.CameraEditorActions) :
        StoryBaseDialogDelegate(stickersView, animationsDelegate), StoryMusicContract {

    private var selectedTrack: MusicTrack? = null
    private var playPosition = 0

    /**
     * Stored by `openMusicSelector` and read back when the catalog is cancelled;
     * `requestTrackSelection` passes the last stored value again.
     */
    private var pendingSelector = false

    override fun createDialog(): StoryMusicDialog {
        return StoryMusicDialog((stickersView as ViewGroup).context, this, selectedTrack, editor as MultiCameraEditorContract)
    }

    override fun requestTrackSelection() {
        // Only without a base sticker, so a dialog opened on an existing music sticker does not
        // reopen the catalog.
        if (sticker == null) openMusicSelector(pendingSelector)
    }

    override fun onDismiss(di: DialogInterface?) {
        // The editor is told before the base delegate handles the dismissal.
        editor.onMusicDialogDismissed()
        super.onDismiss(di)
    }

    override fun onResult(info: StoryMusicInfo) {
        val sticker = sticker as? StoryMusicSticker
        if (sticker == null) {
            // With no sticker being edited, an existing music sticker in the view is reused first,
            // so a story keeps at most one when added through here.
            val resSticker = stickersView.getStickers().filterIsInstance<StoryMusicSticker>().firstOrNull()
            if (resSticker == null) {
                (editor as? VideoCameraEditorContract)?.setMute(true)
                val sticker = StoryMusicSticker(info)
                stickersView.addSticker(sticker)
            } else {
                resSticker.setMusicInfo(info)
                stickersView.invalidate()
                // On this path playback starts unconditionally; the status check below applies to
                // every path.
                editor.playMusic(info.trackUrl, info.startMs, info.finishMs, true)
            }
        } else {
            sticker.setMusicInfo(info)
        }
        // For example, editing a sticker while music is already playing does not restart it; any
        // other status starts the new range.
        if (editor.getMusicPlayerState() != MusicStoriesPlayer.MusicPlayerStatus.MusicPlayerPlaying) {
            editor.playMusic(info.trackUrl, info.startMs, info.finishMs, true)
        }
        animationsDelegate.fadeInAllPanels()
    }

    fun openMusicSelector(pendingSelector: Boolean) {
        editor.setMusicActive(false)
        // The cancel lambda reads the field, not the parameter, so the value must be stored before
        // the delayed post.
        this.pendingSelector = pendingSelector
        (stickersView as ViewGroup).postDelayed({
            MusicCatalogSelector().show(stickersView.context, {
                selectedTrack = it
                // Zero when the editor asks to reset playback; otherwise the editor's current
                // playback position.
                playPosition = if (editor.shouldResetPlayback()) {
                    0
                } else {
                    editor.getPlaybackPosition()
                }
                // `selectedTrack` is assigned first because `createDialog` passes it to the
                // dialog; `null` means no sticker is being edited.
                showDialog(null)
            }, DialogInterface.OnCancelListener {
                editor.onMusicSelectorCancelled(this.pendingSelector)
            })
        }, 100)
    }
}
