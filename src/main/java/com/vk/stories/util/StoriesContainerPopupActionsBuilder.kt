/*
 * Builds a popup of actions for a stories container through chained setters: setContainer and
 * setWithDelete store options, build adds items to a dialog builder created once per instance, and
 * show builds and displays the dialog. With no container set, build adds no items.
 */
package com.vk.stories.util

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.vk.api.base.ApiCallback
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.core.util.AlertDialogs
import com.vk.core.util.ToastUtils
import com.vk.dto.stories.model.GetStoriesResponse
import com.vk.dto.stories.model.StoriesContainer
import com.vk.profile.ui.BaseProfileFragment
import com.vk.stories.StoriesController
import com.dalsaza.lite.R

class StoriesContainerPopupActionsBuilder(private val context: Context)
{
    private val dialogBuilder = AlertDialogs.createBuilder(context)

    private var container: StoriesContainer? = null
    private var withDelete = false

    fun setContainer(container: StoriesContainer): StoriesContainerPopupActionsBuilder
    {
        this.container = container
        return this
    }

    fun setWithDelete(withDelete: Boolean): StoriesContainerPopupActionsBuilder
    {
        this.withDelete = withDelete
        return this
    }

    fun show(): AlertDialog = build().show()

    fun build(): AlertDialogs.Builder
    {
        container?.let { container ->
            val ownerId = container.ownerId

            // A positive owner id picks the profile label and zero or negative the group label;
            // both open BaseProfileFragment with the same id, e.g. 5 gives the profile label and
            // -5 the group label.
            dialogBuilder.addItem(if (ownerId > 0) R.string.stories_action_go_profile else R.string.stories_action_go_group) {
                BaseProfileFragment.Builder(ownerId).open(context)
            }
            if (withDelete)
            {
                // The delete item is added only when withDelete is true.
                dialogBuilder.addItem(R.string.delete, {
                    StoriesController.deleteStories(context, ownerId, null, object : ApiCallback<GetStoriesResponse>
                    {
                        override fun onError(e: VKApiExecutionException)
                        {
                            // Any API error shows the same generic error toast.
                            ToastUtils.show(R.string.error)
                        }

                        override fun onSuccess(result: GetStoriesResponse)
                        {
                            // The success message follows the owner id sign the same way the first
                            // item's label does.
                            ToastUtils.show(if (ownerId > 0) R.string.stories_deleted_success else R.string.stories_permanently_deleted)
                            // Event 114 is posted to the notification center with the container as
                            // its payload.
                            StoriesController.getNotificationCenter().notify(114, container)
                        }
                    })
                })
            }
        }

        return dialogBuilder
    }
}
