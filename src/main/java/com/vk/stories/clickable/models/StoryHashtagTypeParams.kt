package com.vk.stories.clickable.models

import com.vk.mentions.MentionItem

/** What a hashtag or mention sticker is made of: its look, the mentioned user or community, and its text. */
data class StoryHashtagTypeParams(val styleParams: StoryHashtagTypeStyle, val mention: MentionItem?, val textParams: StoryHashtagTextParams) {
    constructor(styleParams: StoryHashtagTypeStyle, textParams: StoryHashtagTextParams) : this(styleParams, null, textParams)
}
