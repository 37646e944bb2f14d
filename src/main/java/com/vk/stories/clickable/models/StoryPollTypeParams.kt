package com.vk.stories.clickable.models

import com.vk.dto.polls.Poll

/** What a poll sticker shows: the poll as the poll editor saved it. */
data class StoryPollTypeParams(val poll: Poll)
