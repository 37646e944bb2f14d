package com.vk.stories.clickable.models.time.c

import com.vk.stories.clickable.models.time.StoryTimeHolder

/** The time in white on a green plate. */
class GreenParams(timeHolder: StoryTimeHolder) : BlackParams(timeHolder, 0xFF4BB34B.toInt())
