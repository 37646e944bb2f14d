package com.vk.core.ui.tracking.events

import com.vk.stat.Stat
import com.vk.stat.model.StatEvent
import com.vk.stat.scheme.SchemeStat

/** A click on a tracked item of a screen; send logs it to the statistics. */
class UiItemClicked private constructor(private val screen: SchemeStat.EventScreen, private val click: SchemeStat.TypeClick) {
    fun send() = Stat.logEvent(StatEvent(StatEvent.Type.CLICK, "type_click", mapOf("screen" to screen.name.lowercase(), "click" to click)), false)

    companion object {
        fun create(screen: SchemeStat.EventScreen, click: SchemeStat.TypeClick) = UiItemClicked(screen, click)
    }
}
