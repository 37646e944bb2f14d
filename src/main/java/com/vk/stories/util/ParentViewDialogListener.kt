/*
 * Connects a story view dialog to a StoryView: getStoryView returns that view's parent story view
 * for any ownerId, and onStoryAction only runs the interface's default.
 */
package com.vk.stories.util

import com.vk.stories.StoryParentView
import com.vk.stories.StoryViewDialog
import com.vk.stories.view.StoryView

class ParentViewDialogListener(private val view: StoryView) : StoryViewDialog.StoryViewDialogListener
{
    override fun onStoryAction(message: String)
    {
        super.onStoryAction(message)
    }

    override fun getStoryView(ownerId: String): StoryParentView?
    {
        return view.parentStoryView
    }
}
