package com.vk.dto.stories.extensions

import com.vk.dto.stories.model.StoriesContainer

/** The user's own container with one story. */
fun StoriesContainer.isOwnSingle() = isMine && storyEntries.size == 1

/** The user's own container with several stories. */
fun StoriesContainer.isOwnMultiple() = isMine && storyEntries.size > 1

fun StoriesContainer.isPromo() = promo

/** A live broadcast of the owner runs now. */
fun StoriesContainer.isInProgress() = storyEntries.any { it.video?.isLive == true }
