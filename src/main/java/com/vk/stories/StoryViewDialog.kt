package com.vk.stories

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.stickers.Stickers
import com.vk.stories.view.StoryViewContainer

/**
 * The story viewer: a full-screen dialog that pages the containers (StoryViewContainer), opened at
 * the container of the unique id; in the archive, whose one container holds the user's stories, at
 * the story of that id.
 */
class StoryViewDialog(
    private val activity: Activity,
    private val containers: List<StoriesContainer>,
    private val uniqueId: String,
    private val listener: StoryViewDialogListener?,
    private val sourceType: StoriesController.SourceType,
    private val ref: String
) : Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen), StoryViewContainer.Host {

    /** Where the viewer animates from and what it tells of the user's actions. */
    interface StoryViewDialogListener {
        fun onStoryAction(action: String) {}

        /** The viewer shows the container of the key (in the archive: the story of the id). */
        fun onStorySelected(value: String) {}

        fun getStoryView(storyOwnerId: String): View?
    }

    /** How the viewer comes in and goes (this form has no animation). */
    enum class InOutAnimation { PointToFullScreen, RectToFullScreen }

    fun setInOutAnimation(animation: InOutAnimation) {}

    /** The orientation the host keeps; the viewer holds it while shown. */
    interface OrientationProvider {
        fun getRequestedOrientation(): Int
    }

    private var orientationProvider: OrientationProvider? = null
    private var container: StoryViewContainer? = null

    fun setOrientationProvider(provider: OrientationProvider) {
        orientationProvider = provider
    }

    override fun show() {
        orientationProvider?.let { activity.requestedOrientation = it.getRequestedOrientation() }
        var page = 0
        var index = 0
        if (sourceType == StoriesController.SourceType.ARCHIVE) {
            index = containers.first().storyEntries.indexOfFirst { it.id.toString() == uniqueId }.coerceAtLeast(0)
        } else {
            page = containers.indexOfFirst { it.getUniqueId() == uniqueId }.coerceAtLeast(0)
        }
        container = StoryViewContainer(context, containers, page, index, sourceType, ref, this).also { setContentView(it) }
        // The reply's fast reactions are the stickers of the dictionary's emoji, which come with the packs.
        if (StoriesController.areFastReactionsEnabled()) Stickers.refresh()
        super.show()
    }

    /** Another window over the viewer (a dialog, a screen) holds its pages. */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) container?.onResume() else container?.onPause()
    }

    override fun onStop() {
        container?.onStop()
        super.onStop()
    }

    override fun onStoryShown(container: StoriesContainer, story: StoryEntry) {
        listener?.onStorySelected(if (sourceType == StoriesController.SourceType.ARCHIVE) story.id.toString() else container.getUniqueId())
    }

    override fun onStoryAction(action: String) {
        listener?.onStoryAction(action)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) = activity.startActivityForResult(intent, requestCode)

    override fun close() = dismiss()
}
