/*
 * Builds the feed tab's view in code: a vertical layout with a toolbar and a stories row. Once the
 * view exists, it subscribes to the stories' upload-done event and loads stories. Each success
 * binds the returned containers into the row. The subscription and the row last only as long as
 * the view, and onDestroyView drops both.
 */
package com.vk.newsfeed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toolbar
import app.core.events.listeners.NotificationListener
import com.dalsaza.lite.R
import com.vk.api.base.ApiCallback
import com.vk.api.base.showError
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.stories.model.GetStoriesResponse
import com.vk.stories.StoriesController
import com.vk.stories.holders.StoriesBlockHolder

/**
 * The feed's tab: the feed itself belongs to a module that this program doesn't hold, so the tab
 * shows its title and the stories row (stories.get), loaded again once a story is published.
 */
class NewsfeedFragment : FragmentImpl() {
    private var stories: StoriesBlockHolder? = null
    /**
     * Kept in a field so that onDestroyView can remove the same listener instance; the event's
     * arguments are ignored.
     */
    private val uploadedListener = NotificationListener { _, _, _ -> loadStories() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(Toolbar(context).apply { setTitle(R.string.tab_feed) })
            stories = StoriesBlockHolder(this, "feed").also { addView(it.itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before the first load, so a story whose upload finishes while that load runs
        // still triggers another load.
        StoriesController.getNotificationCenter().addListener(StoriesController.EVENT_UPLOAD_DONE, uploadedListener)
        loadStories()
    }

    private fun loadStories() {
        StoriesController.loadStories(0, activity, object : ApiCallback<GetStoriesResponse> {
            override fun onSuccess(result: GetStoriesResponse) {
                stories?.bindItem(result.containers)
            }

            override fun onError(error: VKApiExecutionException) = showError(error)
        })
    }

    override fun onDestroyView() {
        StoriesController.getNotificationCenter().removeListener(uploadedListener)
        stories?.release()
        // Cleared so that a stories response arriving after the view is gone meets the safe call
        // in onSuccess and is skipped.
        stories = null
        super.onDestroyView()
    }
}
