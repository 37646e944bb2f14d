/*
 * Shows the reply and view counters of one story, using data from a StoriesContainer and a
 * StoryEntry. Each constructor inflates the same layout, and the child views are then resolved
 * lazily on first use in bind. bind takes one of two paths. For the user's own story it sets the
 * views count, the replies count, the margins, the padding and the visibility. For someone else's
 * story it shows only the replies button. Both paths edit the wrap's layout params, which are
 * written back at the end.
 */
package com.vk.stories.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.vk.core.util.Screen
import com.vk.core.util.StringUtils
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.stories.StoriesController
import com.vk.stories.util.StoriesUtil

class StoryRepliesAndViewsView : FrameLayout {

    /**
     * Lazy lookups resolve on the first access in bind, after the constructor has already inflated
     * the layout.
     */
    private val viewersRepliesWrap by lazy { findViewById<View>(R.id.viewers_replies_wrap) }
    private val repliesCountText by lazy { findViewById<TextView>(R.id.replies_count_text) }
    private val viewsCountText by lazy { findViewById<TextView>(R.id.views_count_text) }
    private val newRepliesBadge by lazy { findViewById<View>(R.id.new_replies_badge) }

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.story_view_replies_views, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.story_view_replies_views, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.story_view_replies_views, this)
    }

    /** Показывает счётчики просмотров и ответов для истории; при пустой истории ничего не делает. */
    fun bind(container: StoriesContainer, entry: StoryEntry?) {
        if (entry != null) {
            // The params are read once, their width is changed in the branches below, and they are
            // assigned back at the end so the new width takes effect.
            val wrapParams = viewersRepliesWrap.layoutParams
            // Disabled replies count as zero; otherwise the server count is added
            // to replies stored locally for this story.
            val repliesCount = if (StoriesController.isRepliesEnabled()) {
                entry.repliesCount + StoriesController.getLocalRepliesCount(entry.ownerId, entry.id)
            } else {
                0
            }
            if (container.isMine()) {
                // Zero views shows an empty string instead of "0".
                viewsCountText.text = if (entry.viewsCount > 0) StoriesUtil.formatCount(entry.viewsCount) else ""
                // The views counter stays visible at zero views when the story has reactions.
                viewsCountText.visibility =
                    if (entry.viewsCount == 0 && entry.reactionsCount == 0) View.GONE else View.VISIBLE
                val params = viewsCountText.layoutParams as ViewGroup.MarginLayoutParams
                // The margin is removed under the same conditions (for non-negative counts) that
                // hide the replies counter below, so no gap is left in front of the views counter.
                params.marginStart =
                    if (!entry.canReply && !container.hasRepliesSection() || repliesCount == 0 && !container.isRepliesAvailable()) 0
                    else Screen.dp(8)
                viewsCountText.layoutParams = params
                val paddingStart = Screen.dp(12)
                // Example: 0 views and 3 reactions gives an end padding of 10dp instead of 16dp.
                val paddingEnd = if (entry.viewsCount == 0 && entry.reactionsCount > 0) Screen.dp(10) else Screen.dp(16)
                viewersRepliesWrap.setPaddingRelative(paddingStart, 0, paddingEnd, 0)
                // INVISIBLE keeps the badge's space in the layout, unlike GONE.
                newRepliesBadge.visibility = if (entry.hasNewReplies()) View.VISIBLE else View.INVISIBLE
                if (repliesCount > 0) {
                    repliesCountText.text = StoriesUtil.formatCount(repliesCount)
                    repliesCountText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_story_replies_counter, 0, 0, 0)
                } else {
                    repliesCountText.text = ""
                    repliesCountText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_story_replies_empty, 0, 0, 0)
                }
                // Example: canReply=false, no replies section and 5 replies still gives GONE,
                // because the first clause alone is enough.
                repliesCountText.visibility =
                    if (!entry.canReply && !container.hasRepliesSection() || repliesCount <= 0 && !container.isRepliesAvailable()) View.GONE
                    else View.VISIBLE
                // The whole view is hidden only when replies, views and reactions are all zero;
                // the block below can override this.
                visibility =
                    if (repliesCount == 0 && entry.viewsCount == 0 && entry.reactionsCount == 0) View.GONE else View.VISIBLE
                wrapParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                // Пустая кнопка ответа, когда ответить можно, но счётчиков нет
                if (container.isRepliesAvailable() && entry.canReply && repliesCount == 0 && entry.viewsCount == 0) {
                    visibility = View.VISIBLE
                    repliesCountText.visibility = View.VISIBLE
                    repliesCountText.text = ""
                    viewersRepliesWrap.setPaddingRelative(Screen.dp(10), 0, 0, 0)
                    wrapParams.width = Screen.dp(48)
                }
            } else {
                // Someone else's story: the views counter is always GONE and the replies counter
                // is always VISIBLE.
                newRepliesBadge.visibility = if (entry.hasNewReplies()) View.VISIBLE else View.INVISIBLE
                viewsCountText.visibility = View.GONE
                repliesCountText.visibility = View.VISIBLE
                if (repliesCount > 0) {
                    // Uses StringUtils.formatNumber here, while the own-story branch uses
                    // StoriesUtil.formatCount.
                    repliesCountText.text = StringUtils.formatNumber(repliesCount)
                    repliesCountText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_story_replies_counter, 0, 0, 0)
                    viewersRepliesWrap.setPaddingRelative(Screen.dp(10), 0, Screen.dp(16), 0)
                    wrapParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    repliesCountText.text = ""
                    repliesCountText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_story_replies_empty, 0, 0, 0)
                    viewersRepliesWrap.setPaddingRelative(Screen.dp(10), 0, 0, 0)
                    wrapParams.width = Screen.dp(48)
                }
                // When replies are disabled, repliesCount is 0 and this is false whatever canReply
                // is, so the whole view is GONE.
                visibility =
                    if (StoriesController.isRepliesEnabled() && (repliesCount > 0 || entry.canReply)) View.VISIBLE
                    else View.GONE
            }
            viewersRepliesWrap.layoutParams = wrapParams
        }
    }
}
