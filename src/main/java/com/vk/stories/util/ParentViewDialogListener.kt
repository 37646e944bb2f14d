package com.vk.stories.util

import com.vk.stories.StoryParentView
import com.vk.stories.StoryViewDialog
import com.vk.stories.view.StoryView

/**
 * Hands the dialog the parent of the given story view whatever owner id is asked for.
 */
class ParentViewDialogListener(private val view: StoryView) : StoryViewDialog.StoryViewDialogListener
{
    override fun onDialogMessage(message: String?)
    {
        super.onDialogMessage(message)
    }

    override fun getParentView(ownerId: String): StoryParentView?
    {
        return view.parentStoryView
    }
}
