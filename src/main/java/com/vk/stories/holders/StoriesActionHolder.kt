package com.vk.stories.holders

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.vk.dto.stories.model.StoriesContainer
import com.vk.stories.holders.StoryInfoHolder.ViewType
import com.dalsaza.lite.ui.holder.RecyclerHolder

/**
 * Tile that opens story creation from the feed. Clicks are taken only by the child view set in
 * init, not the whole item.
 */
class StoriesActionHolder private constructor(
    @LayoutRes drawableRes: Int,
    group: ViewGroup,
    private val trackCode: String
) : RecyclerHolder<StoriesContainer>(drawableRes, group), View.OnClickListener {

    init {
        itemView.findViewById<View>(2131365066).setOnClickListener(this)
    }

    /**
     * Nothing is bound because the tile shows no container data.
     */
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
            // The layout follows the view type. CIRCLE, PREVIEW_AVATAR_TALL and DISCOVER all share
            // the fallback layout.
            val layoutId = when (type) {
                ViewType.PREVIEW -> 2131559753
                ViewType.PREVIEW_AVATAR_SMALL -> 2131559752
                ViewType.PREVIEW_AVATAR_BIG -> 2131559755
                else -> 2131559745
            }

            return StoriesActionHolder(
                layoutId,
                group,
                trackCode
            )
        }
    }
}
