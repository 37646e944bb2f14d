package com.vk.stories.clickable.models

/** One suggested hashtag. */
class StoryHashtagSearchItem(val hashtag: String)

/** The hashtags suggested for what is typed. */
class StoryHashtagSearchResult(val items: List<StoryHashtagSearchItem>)
