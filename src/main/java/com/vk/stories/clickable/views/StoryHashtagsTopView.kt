/*
 * A horizontally scrolling row of tappable hashtag chips. Each search result replaces the whole
 * row, and a tap reports the item and its index to the current listener.
 */
package com.vk.stories.clickable.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.util.Screen
import com.vk.stories.clickable.models.StoryHashtagSearchItem
import com.vk.stories.clickable.models.StoryHashtagSearchResult

/** The row of suggested hashtags above the field; a tap on one goes to the listener. */
class StoryHashtagsTopView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * The chips go in this row, which is nested inside a scroll view without a scrollbar.
     */
    private val row = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
    private var onClick: ((StoryHashtagSearchItem, Int) -> Unit)? = null

    init {
        addView(HorizontalScrollView(context).apply {
            isHorizontalScrollBarEnabled = false
            addView(row)
        })
    }

    fun setOnClick(listener: (StoryHashtagSearchItem, Int) -> Unit) {
        onClick = listener
    }

    fun showSearchResult(result: StoryHashtagSearchResult) {
        // Old chips are dropped first, so an empty result leaves an empty row.
        row.removeAllViews()
        result.items.forEachIndexed { index, item ->
            row.addView(TextView(context).apply {
                text = "#" + item.hashtag
                setTextColor(0xFFFFFFFF.toInt())
                setPadding(Screen.dp(12), Screen.dp(8), Screen.dp(12), Screen.dp(8))
                // The listener is read at tap time, so one set after the chips are built still
                // receives taps. Without a listener, a tap does nothing.
                setOnClickListener { onClick?.invoke(item, index) }
            })
        }
    }
}
