/*
 * Shows a story music editing dialog whose presenter drives all of its content. The constructor
 * inflates the layout, creates a StoryMusicPresenter from the listener and router, and asks it to
 * show the track if one is given. The presenter then calls the view setters to fill in the title,
 * artist, cover, waveform, loading and play/pause state. Button clicks are routed back to the
 * presenter. In onStart the waveform receives the presenter as its listener.
 */
package com.vk.stories.clickable.dialogs.music

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.vk.core.extensions.fadeIn
import com.vk.core.extensions.fadeOut
import com.vk.dto.music.MusicTrack
import com.vk.extensions.setClickListener
import com.vk.extensions.setVisible
import com.vk.imageloader.view.VKImageView
import com.vk.stories.clickable.dialogs.base.StoryBaseDialog
import com.vk.stories.editor.multi.MultiCameraEditorContract

class StoryMusicDialog(context: Context, listener: StoryMusicContract, track: MusicTrack?, router: MultiCameraEditorContract) : StoryBaseDialog<StoryMusicContractPresenter>(LayoutInflater.from(context).inflate(R.layout.story_music_dialog_layout, null)), StoryMusicContractView  {
    /**
     * Assigned in init and never cleared afterwards, so it is non-null once construction finishes.
     */
    private var presenter: StoryMusicContractPresenter? = null
    /**
     * The lateinit views are assigned in initViews, so any setter that touches them fails if it
     * runs before initViews.
     */
    private lateinit var rangeWaveForm: SelectRangeWaveFormView
    private lateinit var progressBar: ProgressBar
    private lateinit var albumImageView: VKImageView
    private lateinit var stubAlbumImageView: ImageView
    private lateinit var titleTextView: TextView
    private lateinit var subtitleTextView: TextView
    private lateinit var explicitImage: ImageView
    private lateinit var artistTextView: TextView
    private lateinit var playImage: ImageView
    private lateinit var pauseImage: ImageView

    init {
        presenter = StoryMusicPresenter(this, listener, router)
        if (track != null) {
            presenter?.showTrack(track)
        }
    }

    /**
     * When animated, the view fades in or out over 200 ms. Otherwise its visibility flips at once
     * with no fade.
     */
    private fun animateVisibility(view: View, show: Boolean, animated: Boolean) {
        if (animated) {
            if (show) {
                view.fadeIn(duration = 200L)
            } else {
                view.fadeOut(duration = 200L)
            }
        } else {
            view.setVisible(show)
        }
    }

    /**
     * Binds every lateinit view field and registers this dialog as the click handler for the
     * remove, done and play/pause controls.
     */
    override fun initViews(view: ViewGroup) {
        rangeWaveForm = view.findViewById(R.id.story_music_dialog_range_waveform)
        progressBar = view.findViewById(R.id.story_music_progress_bar)
        albumImageView = view.findViewById(R.id.story_music_album_image)
        stubAlbumImageView = view.findViewById(R.id.story_music_album_stub_image)
        titleTextView = view.findViewById(R.id.story_music_track_title_text)
        subtitleTextView = view.findViewById(R.id.story_music_track_subtitle_text)
        explicitImage = view.findViewById(R.id.story_music_track_explicit_image)
        artistTextView = view.findViewById(R.id.story_music_track_artist_text)
        playImage = view.findViewById(R.id.story_music_track_play_image)
        pauseImage = view.findViewById(R.id.story_music_track_pause_image)
        view.findViewById<ImageView>(R.id.story_music_remove).setClickListener(this)
        view.findViewById<View>(R.id.story_music_done).setClickListener(this)
        view.findViewById<View>(R.id.story_music_play_pause).setOnClickListener(this)
    }

    override fun setTitleText(title: String) {
        titleTextView.text = title
    }

    override fun setExplicitVisible(visible: Boolean) {
        explicitImage.setVisible(visible)
    }

    override fun setWaveformVisible(visible: Boolean) {
        // Showing starts at alpha 0 so the fade-in rises from transparent. Hiding starts at alpha
        // 1 so the fade-out falls from fully opaque.
        val targetAlpha = if (visible) 0.0f else 1.0f
        rangeWaveForm.alpha = targetAlpha
        rangeWaveForm.setVisible(visible)
        animateVisibility(rangeWaveForm, visible, true)
    }

    override fun setSeekEnabled(enabled: Boolean) {
        rangeWaveForm.setWithBounds(enabled)
    }

    override fun setPlayButtonVisible(visible: Boolean, animated: Boolean) {
        animateVisibility(playImage, visible, animated)
    }

    override fun setPauseButtonVisible(visible: Boolean, animated: Boolean) {
        animateVisibility(pauseImage, visible, animated)
    }

    override fun setDuration(durationSec: Int) {
        rangeWaveForm.setDurationSec(durationSec)
    }

    override fun setCurrentPosition(progressMs: Int) {
        rangeWaveForm.setProgressMs(progressMs)
    }

    override fun setWaveformRange(startMs: Int, endMs: Int) {
        rangeWaveForm.setRange(startMs, endMs)
    }

    override fun setWaveform(waveForm: ByteArray) {
        rangeWaveForm.setWaveForm(waveForm)
    }

    override fun setSubtitleText(text: String) {
        subtitleTextView.text = text
        // An empty subtitle hides the text view instead of leaving a blank line.
        subtitleTextView.setVisible(text.isNotEmpty())
    }

    override fun setArtistText(text: String) {
        artistTextView.text = text
    }

    override fun setLoading(isLoading: Boolean) {
        // Uses the same alpha preset and fade as setWaveformVisible, so the progress bar fades in
        // while loading and fades out when loading stops.
        val targetAlpha = if (isLoading) 0.0f else 1.0f
        progressBar.alpha = targetAlpha
        progressBar.setVisible(isLoading)
        animateVisibility(progressBar, isLoading, true)
    }

    override fun setCoverVisible(visible: Boolean) {
        albumImageView.setVisible(visible)
    }

    override fun setCoverUrl(url: String) {
        albumImageView.load(url)
    }

    override fun resetWaveform() {
        rangeWaveForm.reset()
    }

    override fun setStubCoverVisible(visible: Boolean) {
        stubAlbumImageView.setVisible(visible)
    }

    override fun getPresenter() = presenter

    override fun onClick(v: View?) {
        // Lets the base dialog handle the click first, then dispatches on the view id. A null view
        // or an unknown id falls through without action.
        super.onClick(v)
        when (v?.id) {
            R.id.story_music_remove -> {
                presenter?.showEmptyState()
            }
            R.id.story_music_done -> presenter?.hideProgress()
            R.id.story_music_play_pause -> presenter?.onConfirm()
        }
    }

    override fun onStart() {
        super.onStart()
        // The waveform reports range changes to the presenter. The !! assumes init has already
        // assigned the presenter.
        rangeWaveForm.setListener(presenter!!)
    }
}
