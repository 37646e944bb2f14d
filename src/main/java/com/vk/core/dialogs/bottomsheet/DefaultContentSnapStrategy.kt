package com.vk.core.dialogs.bottomsheet

/** Where a sheet's content rests before it is pulled up: half of the screen. */
class DefaultContentSnapStrategy {
    fun peekHeight(screenHeight: Int) = screenHeight / 2
}
