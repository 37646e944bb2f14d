package com.vk.stories

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.core.util.Screen
import com.vk.dto.stories.model.StoriesContainer
import com.vk.imageloader.view.VKImageView

/**
 * The story viewer, in its shortest form until the stories' viewer is in: a full-screen dialog on
 * the container it opens at, with its owner's photo, name and number of stories; a tap closes it.
 */
class StoryViewDialog(
    activity: Activity,
    private val containers: List<StoriesContainer>,
    private val uniqueId: String,
    private val listener: StoryViewDialogListener?,
    private val sourceType: StoriesController.SourceType,
    private val ref: String
) : Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    /** Where the viewer animates from and what it tells of the user's actions. */
    interface StoryViewDialogListener {
        fun onStoryAction(action: String) {}

        /** The viewer shows the container of the key. */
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

    fun setOrientationProvider(provider: OrientationProvider) {
        orientationProvider = provider
    }

    override fun show() {
        orientationProvider?.let { ownerActivity?.requestedOrientation = it.getRequestedOrientation() }
        val container = containers.firstOrNull { it.getUniqueId() == uniqueId } ?: containers.first()
        listener?.onStorySelected(container.getUniqueId())
        val owner = container.owner.userProfile
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(VKImageView(context).apply { load(owner.photo) }, ViewGroup.LayoutParams(Screen.dp(96), Screen.dp(96)))
            addView(TextView(context).apply { text = owner.fullName })
            addView(TextView(context).apply {
                text = context.resources.getQuantityString(R.plurals.stories_count, container.storyEntries.size, container.storyEntries.size)
            })
            setOnClickListener { dismiss() }
        })
        super.show()
    }
}
