/*
 * Times how long a live cover's photo has been shown and ends it once its duration passes. Shown
 * time is split into a banked total and a running start, which is -1 while stopped: onShown starts
 * the clock, cancelUpdate banks it, and onReset clears both. onProgress calls the listener once,
 * when progress first reaches 1.
 */
package com.vk.profile.data.cover.model

import android.os.SystemClock
import com.vk.dto.stories.model.StoryEntry
import com.vk.profile.ui.cover.CoverViewItem
import kotlin.math.min

/**
 * A photo of a live cover: shown for five seconds of its showing (paused while hidden), then the
 * model's listener moves the cover on.
 */
open class ImageCoverItem(entry: StoryEntry, model: CommunityCoverModel) : CommunityCoverModel.BaseCoverItem(entry, model) {
    private var shownFor = 0L
    private var shownSince = -1L
    private var ended = false

    protected open val duration = 5000L

    /**
     * For example, 3000 ms banked plus 2500 running over 5000 gives 1.1, which is capped at 1.
     */
    override fun getProgress() = min(1f, (shownFor + running()) / duration.toFloat())

    private fun running() = if (shownSince >= 0) SystemClock.elapsedRealtime() - shownSince else 0

    override fun getTrackingName() = "photo"

    override fun getTrackingType() = 0

    override fun onShown() {
        // A repeated onShown keeps the first start, so no running time is dropped.
        if (shownSince < 0) shownSince = SystemClock.elapsedRealtime()
        super.onShown()
    }

    override fun cancelUpdate() {
        shownFor += running()
        shownSince = -1
        super.cancelUpdate()
    }

    override fun onReset() {
        shownFor = 0
        shownSince = -1
        ended = false
    }

    override fun onItemDetached(view: CoverViewItem) = view.showImage(entry.photo?.image?.getLargestSize()?.url)

    override fun onProgress(progress: Float) {
        if (progress >= 1f && !ended) {
            ended = true
            listener?.invoke()
        }
    }
}
