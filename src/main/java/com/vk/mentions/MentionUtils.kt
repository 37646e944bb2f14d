package com.vk.mentions

/** The texts a mention field works with. */
object MentionUtils {
    /** The name a picked mention shows, without surrounding spaces. */
    fun truncateText(item: MentionItem): String = item.name.trim()

    /** The picker's query from the field's text: the text after a leading "@". */
    fun upperQueryHolder(text: CharSequence): String = text.toString().removePrefix("@").trim()
}
