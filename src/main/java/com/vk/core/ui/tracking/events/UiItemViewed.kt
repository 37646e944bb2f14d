package com.vk.core.ui.tracking.events

import com.vk.stat.Stat
import com.vk.stat.model.StatEvent
import com.vk.stat.scheme.SchemeStat

/** A tracked item that the user saw on a screen; send logs it to the statistics. */
class UiItemViewed private constructor(private val screen: SchemeStat.EventScreen, private val item: SchemeStat.EventItem, private val widget: SchemeStat.TypeSuperappWidgetItem) {
    fun send() = Stat.logEvent(StatEvent(StatEvent.Type.VIEW, "type_view", mapOf("screen" to screen.name.lowercase(), "item" to item, "widget" to widget)), false)

    companion object {
        fun create(screen: SchemeStat.EventScreen, item: SchemeStat.EventItem, widget: SchemeStat.TypeSuperappWidgetItem) = UiItemViewed(screen, item, widget)
    }
}
