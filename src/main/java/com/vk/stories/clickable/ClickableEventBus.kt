package com.vk.stories.clickable

import b.h.v.RxBus

/** Where the stories' clickable parts (a question's list) hear of changes: the app's event bus. */
object ClickableEventBus {
    @JvmStatic
    fun bus(): RxBus = RxBus.getInstance()
}
