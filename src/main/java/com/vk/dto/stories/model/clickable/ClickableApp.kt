package com.vk.dto.stories.model.clickable

import com.vk.dto.stories.model.actions.ActionApp

/** A mini app's zone: the app and the zone's corners. */
class ClickableApp(val action: ActionApp, val points: List<ClickablePoint>) : ClickableSticker()
