package com.vk.core.ui.tracking

import com.vk.stat.scheme.SchemeStat

/** The screen that the user is on, as the statistics name it. */
class UiTrackingScreen {
    var eventScreen = SchemeStat.EventScreen.NOWHERE
        private set

    fun setEventScreen(screen: SchemeStat.EventScreen) {
        eventScreen = screen
    }
}
