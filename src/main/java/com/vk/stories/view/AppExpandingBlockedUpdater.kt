/*
 * Invoked as a callback, it blocks the app bar from expanding while a story is open or
 * isRecyclerVisible reports the recycler visible, and unblocks it otherwise.
 */
package com.vk.stories.view

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.NonBouncedAppBarLayout

internal class AppExpandingBlockedUpdater(private val recyclerView: RecyclerView, private val storyView: AppGroupedStoryView) : Function0<Unit> {
    override fun invoke() {
        updateExpandingBlocked()
    }

    fun updateExpandingBlocked() {
        val appBarLayout: NonBouncedAppBarLayout? = AppGroupedStoryView.getAppBarLayout(storyView)
        // With no app bar the call does nothing.
        if (appBarLayout != null) {
            appBarLayout.setExpandingBlocked(storyView.isStoryOpen() || AppGroupedStoryView.isRecyclerVisible(storyView, recyclerView))
        }
    }
}
