package com.vk.core.ui.tracking

import com.vk.stat.scheme.SchemeStat

/** The screen that the user is on, as the statistics name it, with what it showed (the super app home's items). */
class UiTrackingScreen {
    var eventScreen = SchemeStat.EventScreen.NOWHERE
        private set

    var item: SchemeStat.TypeSuperappScreenItem? = null

    fun setEventScreen(screen: SchemeStat.EventScreen) {
        eventScreen = screen
    }
}
