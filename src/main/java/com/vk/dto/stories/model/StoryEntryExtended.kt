package com.vk.dto.stories.model

/** A story with its owner, as a reply names the story it answers. */
class StoryEntryExtended(val storyEntry: StoryEntry?, val owner: StoryOwner)
