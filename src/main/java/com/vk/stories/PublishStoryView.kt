/*
 * Shows a static story-viewer page that invites the current account to publish a story instead of
 * playing one. The constructor inflates the layout, routes touches on the touch area to the shared
 * listener and loads the account photo into the avatar. Nearly every playback and lifecycle
 * callback is empty, so the page never advances or changes on its own. It reports fixed progress,
 * the container's preview story and a fixed duration. Tapping the close control opens the camera,
 * reports the event and finishes through the activity starter.
 */
package com.vk.stories

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.View.OnTouchListener
import com.vk.attachpicker.fragment.StoryReporter
import com.vk.cameraui.builder.CameraBuilder
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.imageloader.view.VKImageView
import com.vk.stat.scheme.SchemeStat
import com.vk.stat.scheme.SchemeStatEx
import com.vk.stories.view.BaseStoryView
import com.vk.stories.view.StoryView
import com.dalsaza.lite.R
import com.dalsaza.lite.auth.VKAccountManager

@SuppressLint("ViewConstructor")
class PublishStoryView(
    context: Context,
    container: StoriesContainer,
    starter: StoryView.ActivityStarter?,
    touchListener: OnTouchListener,
    sourceType: StoriesController.SourceType,
    position: Int
) : BaseStoryView(context, container, starter, touchListener, false, sourceType, position), OnClickListener {

    init {
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // layout; progressView is the base class's progress field.
        inflate(context, R.layout.story_view_publish, this)
        progressView = findViewById(R.id.story_viewer_upload_post_progress)
        // Touches on this area go to the listener the viewer passed in, the same one handed to the
        // base class.
        findViewById<View>(R.id.story_viewer_upload_post_touch).setOnTouchListener(touchListener)
        // Only the close control gets this class as its click listener, and onClick checks for its
        // id.
        findViewById<View>(R.id.story_viewer_upload_post_close).setOnClickListener(this)
        (findViewById<View>(R.id.story_viewer_upload_post_avatar) as VKImageView)
            .load(VKAccountManager.getCurrent().getPhotoUrl())
    }

    /**
     * Marks the page as static content rather than timed media.
     */
    override fun isStaticContent() = true

    override fun onShow() {
    }

    override fun onStoryDeleted(storyId: Int, ownerId: Int) {
    }

    override fun onDialogShown(dialog: Dialog) {
    }

    override fun onStoryInfoChanged(storyInfo: StoriesController.StoryInfo) {
    }

    override fun onUploadStarted(uploadTask: StoriesController.UploadTask) {
    }

    override fun setActive(active: Boolean) {
    }

    override fun onHide() {
    }

    override fun onStoryHidden(storyId: Int, ownerId: Int) {
    }

    override fun onStoryEntryChanged(story: StoryEntry) {
    }

    override fun startStory() {
    }

    override fun onStoryUpdated(storyId: Int, ownerId: Int) {
    }

    override fun stopStory() {
    }

    override fun nextStory() {
    }

    override fun previousStory() {
    }

    override fun restartStory() {
    }

    /**
     * Progress stays at the base class default because nothing here advances it.
     */
    override fun getCurrentProgress(): Float = defaultTimerProgress

    /**
     * The shown story is always the container's preview story.
     */
    override fun getCurrentStory(): StoryEntry = storiesContainer.getPreviewStory()

    override fun getCurrentTime(): Long = VKSelfClock.now()

    /**
     * A fixed duration in milliseconds, independent of any content.
     */
    override fun getStoryDurationMilliseconds(): Int = 10001

    override fun refreshStory() {
    }

    override fun isLoading() = false

    override fun showControls() {
    }

    override fun hideControls() {
    }

    override fun onKeyboardShown() {
    }

    override fun onKeyboardHidden() {
    }

    override fun resumeProgress() {
    }

    override fun onClick(view: View?) {

        // Ignores clicks from any view other than the close control, and a null view.
        if (view == null || view.id != R.id.story_viewer_upload_post_close) return

        // Opens the camera with the story-viewer screen as the stat source, using the clicked
        // view's context.
        CameraBuilder(SchemeStatEx.fromScreen(SchemeStat.EventScreen.STORY_VIEWER), "story_viewer_finished").open(view.context)

        StoryReporter.reportOpenCamera()
        // The starter is nullable; without one the page stays open after the camera is launched.
        activityStarter?.finish()
    }

    override fun onPause() {
        // Do nothing
    }

    override fun onResume() {
        // Do nothing
    }

    override fun onTouch(v: View?, event: MotionEvent?) {
        // Do nothing
    }

    override fun pauseProgress() {
    }

    override fun onDismiss() {
    }

    override fun setPreloadSource(source: StoryReporter.PreloadSource?) {
    }

    override fun setUploadDone(uploadTask: StoriesController.UploadTask) {
    }

    override fun setUploadFailed(uploadTask: StoriesController.UploadTask) {
    }

    override fun setUploadProgress(uploadTask: StoriesController.UploadTask) {
        // Do nothing
    }

    override fun release() {
    }
}
