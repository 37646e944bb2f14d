package com.vk.dto.stories.model.actions

import com.vk.dto.polls.Poll

/** Shows a poll to vote in. */
class ActionPoll(val poll: Poll?) : StickerAction()
