package com.vk.stories.clickable

/** A story text's span that marks a mention. */
interface IStoryMentionSpan
