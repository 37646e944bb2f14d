/*
 * Discover-feed preview of a fixed size that shows a story's preview image with one or two lines
 * of title text. onMeasure ignores the parent's constraints and forces the size from dimension
 * resources. setStory binds only containers that have stories and ignores a repeat of the same
 * instance. Clicks go to the inner click handler view.
 */
package com.vk.stories.view.a2

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.core.util.Screen
import com.vk.dto.stories.model.StoriesContainer
import com.vk.imageloader.view.VKImageView
import com.vk.stories.holders.StoryPreview
import com.vkontakte.android.R

class StoryDiscoverPreview constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), StoryPreview {
    private val imageView: VKImageView
    private val firstName: TextView
    private val secondName: TextView
    private val clickHandler: View
    private var story: StoriesContainer? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.story_discover_preview, this)
        imageView = findViewById(R.id.iv_story_image)
        firstName = findViewById(R.id.tv_first_name)
        secondName = findViewById(R.id.tv_second_name)
        clickHandler = findViewById(R.id.click_handler)
        // The padding is 2dp on the sides and 4dp at the bottom, taken from inside the forced
        // measured size.
        setPadding(
            Screen.dp(2f),
            0,
            Screen.dp(2f),
            Screen.dp(4f)
        )
    }

    override fun getStory(): StoriesContainer? {
        return story
    }

    override fun getStoryImageView(): VKImageView {
        return imageView
    }

    /**
     * Both specs are EXACTLY from resources, so the incoming width and height never affect the
     * size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                resources.getDimensionPixelSize(R.dimen.story_discover_preview_width),
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                resources.getDimensionPixelSize(R.dimen.story_discover_preview_height),
                MeasureSpec.EXACTLY
            )
        )
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        clickHandler.setOnClickListener(listener)
    }

    override fun setOnLongClickListener(listener: OnLongClickListener?) {
        clickHandler.setOnLongClickListener(listener)
    }

    override fun setStory(newStory: StoriesContainer) {
        // Identity check only. A different instance with equal content is still rebound.
        if (story === newStory) {
            return
        }
        // A container without stories is neither stored nor shown. The previous image, text and
        // story reference stay.
        if (newStory.hasStories()) {
            story = newStory
            imageView.load(newStory.getPreviewStory().getImageUrl(true))
            val firstName = newStory.getDiscoverTitle()
            val secondName = newStory.getDiscoverSubtitle()
            // An empty or null subtitle moves the title to the second line and clears the first.
            // For example, title "A" with subtitle "" gives an empty first line and "A" on the
            // second.
            if (TextUtils.isEmpty(secondName)) {
                this.firstName.text = null
                this.secondName.text = firstName
            } else {
                this.firstName.text = firstName
                this.secondName.text = secondName
            }
        }
    }
}
