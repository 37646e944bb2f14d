package com.vk.stories.clickable.models

/** What a hashtag sticker is made of: its look and its text. */
data class StoryHashtagTypeParams(val styleParams: StoryHashtagTypeStyle, val textParams: StoryHashtagTextParams)
