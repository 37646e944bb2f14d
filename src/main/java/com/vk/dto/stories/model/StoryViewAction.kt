package com.vk.dto.stories.model

/** What the user did with stories, as the statistics name it. */
enum class StoryViewAction {
    PIN_TO_END, SET_PIN, SET_UNPIN,
    OPEN_REPLIES_LIST, REPLY, OPEN_PARENT_STORY, GO_TO_PROFILE, DELETE, HIDE_OWNER, SHARE, SHARE_OUTSIDE
}
