/*
 * Abstract FrameLayout that inflates a layout supplied by the subclass and shows a
 * StoriesContainer in one of two forms. One form is a story preview with an image, a gradient, a
 * tinted overlay and a live icon or shine. The other is an add-story tile with the user photo and
 * the add icon, and no overlay. setStory is the entry point. When the same container instance
 * comes back, it only refreshes the overlay and does not rebind everything. Click listeners go to
 * the inner click handler view. refreshTheme recolors the shared seen drawable in place, so any
 * overlay already using it updates too.
 */
package com.vk.stories.view.a2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.facebook.drawee.generic.RoundingParams
import com.vk.core.ui.themes.Themable
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.ColorUtils
import com.vk.core.util.Screen
import com.vk.dto.stories.ext.StoriesContainerExt
import com.vk.dto.stories.model.CommunityGroupedStoriesContainer
import com.vk.dto.stories.model.StoriesContainer
import com.vk.extensions.setVisible
import com.vk.imageloader.view.VKImageView
import com.vk.libvideo.live.widgets.LiveShine
import com.vk.stories.holders.StoryPreview
import com.vk.stories.view.ClippedImageView
import com.vkontakte.android.R

abstract class AbstractStoryRectPreview constructor(
    context: Context,
    @LayoutRes layoutRes: Int = 0,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), StoryPreview, Themable {
    /**
     * Last bound container, compared by identity in setStory. It stays null until the first bind.
     */
    private var story: StoriesContainer? = null
    /**
     * Overlay drawables are created once and reused on every bind: seen is the content background
     * color at seenAlpha, dim is black at 16% alpha.
     */
    private val seenBackground: ColorDrawable
    private val dimBackground: ColorDrawable

    /**
     * This is read in init while the base class is still being constructed, so an override must
     * not depend on subclass fields, which are not yet initialized.
     */
    protected open val seenAlpha: Float
        get() = 0.4f

    protected val userPhoto: ClippedImageView
    protected val addIconView: View
    protected val imageView: VKImageView
    protected val firstName: TextView
    protected val clickHandler: View
    protected val gradientView: View
    protected val liveBadge: LiveShine
    protected val liveIcon: View
    protected val overlay: View

    init {
        // The layout must contain every id looked up below, because the results are stored in
        // non-null properties.
        LayoutInflater.from(context).inflate(layoutRes, this)
        tag = context.getString(R.string.vk_feed)

        seenBackground = ColorDrawable().apply {
            color = ColorUtils.withAlpha(VKThemeHelper.resolveColor(R.attr.vk_background_content), seenAlpha)
        }
        dimBackground = ColorDrawable().apply {
            color = ColorUtils.withAlpha(Color.BLACK, .16f)
        }

        val userPhoto = findViewById<ClippedImageView>(R.id.user_thumb)

        // Makes the photo a circle with a 0.5dp border in the theme stroke color. It is skipped
        // when the view has no hierarchy.
        userPhoto.hierarchy?.also {
            it.roundingParams = RoundingParams.asCircle().apply {
                setBorder(VKThemeHelper.resolveColor(R.attr.stroke), Screen.dp(0.5f).toFloat())
            }
        }

        this.userPhoto = userPhoto
        addIconView = findViewById(R.id.add)
        imageView = findViewById(R.id.iv_story_image)
        firstName = findViewById(R.id.tv_first_name)
        clickHandler = findViewById(R.id.click_handler)
        gradientView = findViewById(R.id.gradient)
        liveBadge = findViewById(R.id.fl_story_live_shine)
        liveIcon = findViewById(R.id.live_icon)
        overlay = findViewById(R.id.seen_overlay)
    }

    protected open fun bindTitle(container: StoriesContainer) {
        val groupedTitle = container is CommunityGroupedStoriesContainer
        val title = if (groupedTitle) {
            resources.getString(R.string.stories_grouped_stories_community_title)
        } else {
            container.getOwnerName()
        }
        firstName.text = title

        // The text color is only set for containers with stories or add-story tiles. In any other
        // case the previous color stays.
        if (container.hasStories()) {
            val color = if (groupedTitle) {
                ContextCompat.getColor(context, TEXT_COLOR_COMMUNITY_GROUPED)
            } else {
                Color.WHITE
            }
            firstName.setTextColor(color)
        } else if (container.isAddStory()) {
            firstName.setTextColor(VKThemeHelper.resolveColor(R.attr.text_primary))
        }
    }

    override fun getStory() = story

    override fun getStoryImageView() = imageView

    /**
     * Listeners go to the click handler child instead of the frame, so taps are caught by that
     * view in the layout.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        clickHandler.setOnClickListener(listener)
    }

    override fun setOnLongClickListener(listener: OnLongClickListener?) {
        clickHandler.setOnLongClickListener(listener)
    }

    override fun setStory(newStory: StoriesContainer) {
        // New stories give the 16% black overlay and the dim live icon at full alpha. Already-seen
        // stories give the translucent content-color overlay and the light icon at 0.8 alpha.
        val dim = newStory.hasNewStories()

        // For an identical instance, the title, image and badges are kept and only the overlay
        // follows the current new-stories state.
        if (story === newStory) {
            // Same container already bound: only refresh the overlay
            if (newStory.hasStories()) {
                overlay.background = if (dim) {
                    dimBackground
                } else {
                    seenBackground
                }
                overlay.setVisible(true)
            } else if (newStory.isAddStory()) {
                overlay.setVisible(false)
            }
            return
        }

        if (newStory.hasStories()) {
            bindTitle(newStory)
            overlay.background = if (dim) {
                dimBackground
            } else {
                seenBackground
            }
            overlay.setVisible(true)

            gradientView.setVisible(true)
            userPhoto.setVisible(false)
            addIconView.setVisible(false)
            liveIcon.setVisible(false)
            liveBadge.setVisible(false)
            // The live icon takes precedence: the shine is started only when the icon is not
            // shown.
            if (StoriesContainerExt.shouldShowLiveIcon(newStory)) {
                liveIcon.background = ContextCompat.getDrawable(
                    context,
                    if (dim) {
                        R.drawable.ic_story_live_dim
                    } else {
                        R.drawable.ic_story_live_light
                    }
                )
                liveIcon.setVisible(true)
                liveIcon.alpha = if (dim) {
                    1f
                } else {
                    0.8f
                }
            } else if (StoriesContainerExt.shouldShowLiveShine(newStory)) {
                liveBadge.setVisible(true)
                liveBadge.start()
            }
            imageView.load(newStory.getPreviewStory().getImageUrl(true))
        } else if (newStory.isAddStory()) {
            bindTitle(newStory)
            overlay.setVisible(false)

            gradientView.setVisible(false)
            addIconView.setVisible(true)
            liveBadge.setVisible(false)
            liveIcon.setVisible(false)
            imageView.clear()
            (userPhoto as VKImageView).load(newStory.getPhotoUrl())
            userPhoto.setVisible(true)
        }
        // This is stored even when neither branch ran. A later call with that same instance then
        // takes the overlay-only path.
        story = newStory
    }

    override fun refreshTheme() {
        // Only an add-story tile without stories gets its text color reapplied. Story titles use
        // fixed white or a color resource that is not resolved from the theme.
        val seen = story?.isAddStory() ?: false
        val live = story?.hasStories() ?: false

        if (seen && live.not()) {
            firstName.setTextColor(VKThemeHelper.resolveColor(R.attr.text_primary))
        }
        // This mutates the drawable already set as the overlay background, so a bound seen overlay
        // changes color without a rebind.
        seenBackground.color = ColorUtils.withAlpha(VKThemeHelper.resolveColor(R.attr.vk_background_content), seenAlpha)
    }

    companion object {
        /**
         * Color resource for the grouped-community title when the container has stories.
         */
        @ColorRes
        @JvmStatic
        protected val TEXT_COLOR_COMMUNITY_GROUPED: Int = R.color.black_90
    }
}
