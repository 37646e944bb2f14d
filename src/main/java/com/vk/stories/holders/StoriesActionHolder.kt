/*
 * Shows an "add story" button as a list item; tapping it opens the story creator through
 * StoriesLauncher with this holder's track code and the "stories_feed" source. The constructor is
 * private, so the companion's create is the only way to build one. create picks the layout from
 * the StoryInfoHolder's view type. bind is empty because the layout never changes with the data.
 */
package com.vk.stories.holders

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.dalsaza.lite.R
import com.vk.dto.stories.model.StoriesContainer
import com.vk.stories.holders.StoryInfoHolder.ViewType
import com.dalsaza.lite.ui.holder.RecyclerHolder

class StoriesActionHolder private constructor(
    @LayoutRes drawableRes: Int,
    group: ViewGroup,
    private val trackCode: String
) : RecyclerHolder<StoriesContainer>(drawableRes, group), View.OnClickListener {

    init {
        // Only the add button gets the click listener, so taps elsewhere in the row do nothing.
        itemView.findViewById<View>(R.id.stories_add_button).setOnClickListener(this)
    }

    override fun bind(container: StoriesContainer) {}

    override fun onClick(v: View) {
        val context = itemView.context
        StoriesLauncher.launch(context, trackCode, "stories_feed")
    }

    companion object StoriesItemHolderFactory {
        /**
         * Return a new holder, depending on the supplied [StoryInfoHolder]
         */
        fun create(
            group: ViewGroup,
            holder: StoryInfoHolder,
            trackCode: String
        ): StoriesActionHolder {
            val type = holder.viewType
            // The else branch covers CIRCLE, PREVIEW_AVATAR_TALL and DISCOVER, so all three use
            // the circle layout.
            val layoutId = when (type) {
                ViewType.PREVIEW -> R.layout.stories_add_preview
                ViewType.PREVIEW_AVATAR_SMALL -> R.layout.stories_add_preview_avatar_small
                ViewType.PREVIEW_AVATAR_BIG -> R.layout.stories_add_preview_avatar_big
                else -> R.layout.stories_add_circle
            }

            return StoriesActionHolder(
                layoutId,
                group,
                trackCode
            )
        }
    }
}
