/*
 * Drives a story music dialog: it shows a track in the view, gets an audio clip for it, and sends
 * clip ranges and play or pause commands to the camera editor. The init block subscribes to the
 * editor's player state, which updates the buttons and the current position. bindSticker is the
 * entry point: it calls bindTrack to work out the selected duration and the waveform, then
 * applyClip once a path is known, either from a server request or from an existing sticker.
 * onDestroy reports the track, path and range to the listener and sets isSubmitted, so a later
 * onStop does not restore the previous music in multi-camera mode.
 */
package com.vk.stories.clickable.dialogs.music

import com.vk.api.stories.StoriesGetAudioMeta
import com.vk.attachpicker.stickers.ISticker
import com.vk.core.util.Screen
import com.vk.dto.music.MusicTrack
import com.vk.music.stories.MusicStoriesPlayer
import com.vk.stories.clickable.dialogs.base.StoryBaseDialogPresenter
import com.vk.stories.clickable.models.StoryMusicInfo
import com.vk.stories.clickable.stickers.StoryMusicSticker
import com.vk.stories.editor.multi.MultiCameraEditorContract
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.roundToInt

class StoryMusicPresenter(
    contract: StoryMusicContractView,
    private val listener: StoryMusicContract,
    private val cameraEditor: MultiCameraEditorContract
) : StoryBaseDialogPresenter<StoryMusicContractPresenter, StoryMusicContractView>(contract), StoryMusicContractPresenter {

    private var musicTrack: MusicTrack? = null
    private var clipPath: String? = null
    private var clipStart = 0
    private var clipEnd = 0
    private var selectedDuration = 0
    private var isSubmitted = false
    private var isEditingExisting = false
    private var isPlaying = false
    private var isFirstProgress = true

    init {
        cameraEditor.stopMusic()
        cameraEditor.observeMusicState()
            .subscribe {
                when (it) {
                    MusicStoriesPlayer.State.Playing -> notifyPlaying()
                    MusicStoriesPlayer.State.Stopped, MusicStoriesPlayer.State.Paused -> notifyStopped()
                    is MusicStoriesPlayer.State.Progress -> setProgressFromPlayer(it.progress)
                }
            }
            .also { addDisposable(it) }
    }

    private fun setProgressFromPlayer(progress: Float) {
        // The first progress tick after start, resume or a range change switches the view into
        // editing mode; hideProgress only submits while the view is editing.
        if (isFirstProgress) {
            getView().setEditing(true)
            isFirstProgress = false
        }
        // For example, a 30000 ms track at progress 0.25 gives position 7500. With no track the
        // position is 0.
        val position = ((musicTrack?.getDurationMs() ?: 0) * progress).roundToInt()
        getView().setCurrentPosition(position)
    }

    private fun bindTrack(track: MusicTrack, initialDuration: Int) {
        musicTrack = track

        track.album?.getThumb()?.getUrl(Screen.dp(48))?.let { coverUrl ->
            with(getView()) {
                setCoverVisible(true)
                setStubCoverVisible(false)
                setCoverUrl(coverUrl)
            }
        }
        getView().setTitleText(track.title ?: "")
        getView().setArtistText(track.artist ?: "")
        getView().setExplicitVisible(track.isExplicit)
        getView().setSubtitleText(track.subtitle ?: "")
        getView().setDuration(track.duration)
        getView().setCurrentPosition(0)

        // A range taken from a sticker is used as is. Otherwise, for a single camera, a 12000 ms
        // track selects 7000 and a 4000 ms track selects 4000. For multi-camera with a maximum of
        // 15000, a 9000 ms track selects 9000.
        selectedDuration = if (initialDuration == 0) {
            if (cameraEditor.isMultiCamera()) {
                min(cameraEditor.getMaxDuration(), track.getDurationMs())
            } else if (track.getDurationMs() < 7000) {
                track.getDurationMs()
            } else {
                7000
            }
        } else initialDuration
        // One second or less is too short to select from, so the dialog closes and the rest of
        // the binding is skipped.
        if (selectedDuration <= 1000) {
            getView().close()
            return
        }

        // The short timeline, which has a fixed width and allows seeking, is used only with a
        // single camera and a track longer than 5000 ms.
        val showShortTimeline = !isMultiCamera() && track.getDurationMs() > 5000
        val timelineWidth = if (showShortTimeline) {
            Companion.shortTrackWidth
        } else {
            // A third of the screen covers the selected duration, so this is the width for 1000 ms
            // of selection. For example, 360 px with 7000 ms selected gives about 51.4 px.
            Companion.timelineWidth * 1000f / selectedDuration.toFloat()
        }
        // The bar count is the full track width divided by the bar width, rounded up.
        val totalWidth = ceil((timelineWidth * track.duration).toDouble() / SelectRangeWaveFormView.barWidth()).roundToInt()
        // One bar fewer is drawn when the track is shorter than the editor's maximum duration.
        val waveformPartsCount = if (track.getDurationMs() < cameraEditor.getMaxDuration()) totalWidth - 1 else totalWidth
        val pattern = Companion.buildPattern(waveformPartsCount)
        getView().setWaveform(pattern)
        getView().setSeekEnabled(showShortTimeline)
    }

    private fun applyClip(path: String, startTime: Int, track: MusicTrack) {
        clipPath = path
        // An empty path is still stored, but loading and the waveform stay as they are, and
        // onDestroy later returns without a result.
        if (path.isEmpty()) return
        getView().setLoading(false)
        getView().setWaveformVisible(true)

        clipStart = startTime
        // For example, start 3000 with 7000 selected gives the range 3000 to 10000.
        clipEnd = startTime + selectedDuration
        getView().setWaveformRange(clipStart, clipEnd)

        if (!isMultiCamera() && track.getDurationMs() <= 5000) {
            getView().resetWaveform()
        }

        cameraEditor.setMusic(path, clipStart, clipEnd, true)
    }

    private fun isMultiCamera() = cameraEditor.isMultiCamera()

    private fun notifyStopped() {
        cameraEditor.pauseVideo()
        getView().setPlayButtonVisible(true, true)
        getView().setPauseButtonVisible(false, true)
    }

    private fun notifyPlaying() {
        // The video resumes only when playback was started through onConfirm; other Playing events
        // just swap the buttons.
        if (isPlaying) {
            cameraEditor.resumeVideo()
        }
        getView().setPlayButtonVisible(false, true)
        getView().setPauseButtonVisible(true, true)
    }

    override fun onConfirm() {
        if (isPlaying) {
            cameraEditor.pauseMusic()
        } else {
            cameraEditor.playMusic()
        }
        // The flag flips after the command, so it reflects the state that was just requested.
        isPlaying = !isPlaying
    }

    override fun onCancel() {
        isPlaying = false
        getView().setEditing(false)
        // Cancelling leaves editing mode and restarts music unless the player is fully stopped.
        if (cameraEditor.getMusicState() != MusicStoriesPlayer.State.Stopped) {
            cameraEditor.playMusic()
        }
    }

    override fun onRangeChanged(start: Int, end: Int) {
        isFirstProgress = true
        clipStart = start
        // Multi-camera caps the clip length. For example, start 2000, end 20000 and a maximum of
        // 15000 give an end of 17000.
        clipEnd = if (isMultiCamera()) {
            start + min(end - start, cameraEditor.getMaxDuration())
        } else {
            end
        }
        // An empty or inverted range is stored but not sent to the editor.
        if (clipStart < clipEnd) {
            cameraEditor.setMusicRange(clipStart, clipEnd)
        }
    }

    override fun showTrack(track: MusicTrack) {
        // The track is only stored here; bindSticker falls back to it when there is no music
        // sticker.
        musicTrack = track
    }

    override fun bindSticker(sticker: ISticker?) {
        val stickerMusic = sticker as? StoryMusicSticker
        // 0 means no sticker range, so bindTrack picks a default duration.
        val initialDuration = stickerMusic?.getMusicInfo()?.let { it.finishMs - it.startMs } ?: 0
        (stickerMusic?.getMusicInfo()?.musicTrack
            ?: musicTrack)?.let { track ->
            bindTrack(track, initialDuration)
            // A new track requests its audio meta and closes the dialog on failure. An existing
            // sticker reuses its stored URL and start time.
            if (stickerMusic == null) {
                isEditingExisting = false
                StoriesGetAudioMeta(track.ownerId, track.id, track.accessKey).toUiObservable()
                    .subscribe({ result ->
                        applyClip(result.path, result.startMs, track)
                    }, {
                        getView().close()
                    })
                    .also { addDisposable(it) }
            } else {
                isEditingExisting = true
                with(stickerMusic.getMusicInfo()) {
                    applyClip(trackUrl, startMs, track)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Once a clip is known, resuming re-arms the switch into editing mode on the next progress
        // tick.
        if (clipPath != null) {
            isFirstProgress = true
        }
    }

    override fun onStart() {
        super.onStart()
        getView().setEditing(false)
        // Looping is turned off while the dialog is open; onStop turns it back on when it restores
        // the music.
        if (cameraEditor.isMultiCamera()) {
            cameraEditor.setVideoLooping(false)
        }
    }

    override fun onStop() {
        // The previous music is restored only for an unsubmitted new track in multi-camera mode.
        if (!isSubmitted && cameraEditor.isMultiCamera() && !isEditingExisting) {
            cameraEditor.stopMusic()
            cameraEditor.restoreMusic()
            cameraEditor.setVideoLooping(true)
            cameraEditor.resumeVideo()
        }
        // The flag is reset so that the next open of the dialog starts unsubmitted.
        isSubmitted = false
        super.onStop()
    }

    override fun onDestroy() {
        // This acts as the submit step: it needs both a track and a non-empty clip path.
        val track = musicTrack ?: return
        val path = clipPath
        if (path.isNullOrEmpty()) return
        isSubmitted = true
        listener.onResult(StoryMusicInfo(track, path, clipStart, clipEnd))
        getView().close()
    }

    override fun showEmptyState() {
        getView().close()
        listener.requestTrackSelection()
    }

    override fun hideProgress() {
        if (!getView().isEditing) return
        onDestroy()
    }

    private companion object {
        private val timelineWidth = Screen.getWidth() / 3f
        private val shortTrackWidth = Screen.getWidth() / 18.75f

        // Placeholder waveform: bars repeat a fixed rise-and-fall shape
        private fun buildPattern(size: Int): ByteArray {
            val pattern = byteArrayOf(0, 33, 66, 100, 66, 33)
            // Indices wrap around the shape, so a size of 8 gives 0, 33, 66, 100, 66, 33, 0, 33.
            return ByteArray(size) { pattern[it % pattern.size] }
        }
    }
}
