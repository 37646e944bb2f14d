package com.vk.mentions

/** Writes a mention as the API takes it: [id<user>|name], or [club<id>|name] for a community. */
open class DefaultMentionFormatter {
    open fun format(id: Int, name: String) = if (id < 0) "[club${-id}|$name]" else "[id$id|$name]"
}
