package com.vk.mentions

/** A mention's span in a text: where it stands among the text's mentions, and whether it is picked. */
interface Spans {
    fun setIndex(index: Int)

    fun setHighlighted(selected: Boolean)
}
