/*
 * Underline span that marks mentioned text and keeps its mention id, read through getMentionId.
 */
package com.vk.stories.clickable

import android.text.style.UnderlineSpan
import com.vk.mentions.Spans

class StoryMentionSpan(
    private val mentionId: Int,
    save: Boolean = true,
    storyEntryId: Int = 0
) : UnderlineSpan(), Spans, IStoryMentionSpan {

    override fun setIndex(index: Int) {
    }

    override fun setHighlighted(selected: Boolean) {
    }

    fun getMentionId() = mentionId
}
