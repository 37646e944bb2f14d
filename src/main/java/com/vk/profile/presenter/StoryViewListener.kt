/*
 * Story viewer listener that ignores story actions and returns the same view for every story
 * owner.
 */
package com.vk.profile.presenter

import android.view.View
import com.vk.stories.StoryViewDialog

class StoryViewListener(private val view: View) : StoryViewDialog.StoryViewDialogListener {

    override fun onStoryAction(action: String) {

    }

    override fun getStoryView(storyOwnerId: String): View? {
        return view
    }
}
