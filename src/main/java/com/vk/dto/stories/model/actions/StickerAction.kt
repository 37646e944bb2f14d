package com.vk.dto.stories.model.actions

import java.io.Serializable

/** What a tappable zone of a story does, as the story's data gives it. */
abstract class StickerAction : Serializable
