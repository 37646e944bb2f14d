package com.vk.dto.stories.model.clickable

import com.vk.dto.stories.model.actions.ActionPoll

/** A poll's zone: the zone's corners and the poll. */
class ClickablePoll(val points: List<ClickablePoint>, val action: ActionPoll) : ClickableSticker()
