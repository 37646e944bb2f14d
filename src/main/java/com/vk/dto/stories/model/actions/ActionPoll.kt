package com.vk.dto.stories.model.actions

import com.vk.dto.polls.Poll

/** Shows a poll to vote in; a vote's answer replaces it. */
class ActionPoll(var poll: Poll?) : StickerAction() {
    fun updatePoll(poll: Poll) {
        this.poll = poll
    }
}
