package com.vk.stories.clickable.models.time.c

import com.vk.stories.clickable.models.time.StoryTimeHolder

/** The time in white on the photo itself, with a shadow. */
class WhiteParams(timeHolder: StoryTimeHolder) : BlackParams(timeHolder, null, true)
