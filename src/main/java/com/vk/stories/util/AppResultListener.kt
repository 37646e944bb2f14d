/*
 * Listens for activity results after a story app is opened; for request code 1918 it reports a
 * CLOSE_APP story action using the delegate's context and then unregisters itself.
 */
package com.vk.stories.util

import android.app.Activity
import android.content.Intent
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.stories.model.StoryViewAction
import com.vk.dto.stories.model.clickable.ClickableApp
import com.vk.navigation.ActivityResulter
import com.vk.navigation.ResulterProvider
import com.vk.stories.view.StoryView

class AppResultListener(private val activity: Activity, private val delegate: ClickableStickerDelegate, application: ApiApplication, view: StoryView, app: ClickableApp) : ActivityResulter
{
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        if (requestCode == 1918)
        {
            // The activity is cast to ResulterProvider, so it must implement that interface or the
            // cast throws.
            ClickableStickerDelegate.StoryActions.report(delegate.context, StoryViewAction.CLOSE_APP)
            (activity as ResulterProvider).removeResulter(this)
        }
    }
}
