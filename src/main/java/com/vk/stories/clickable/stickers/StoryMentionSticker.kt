package com.vk.stories.clickable.stickers

import com.vk.stories.clickable.models.StoryHashtagTypeParams

/** A mention on the story: drawn as a hashtag sticker is, from the text and look the mention dialog gave. */
class StoryMentionSticker(params: StoryHashtagTypeParams) : StoryHashtagSticker(params)
