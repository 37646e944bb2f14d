package com.vk.stat.scheme

/** The scheme's names as the app passes them on (a screen as a ref). */
object SchemeStatEx {
    @JvmStatic
    fun fromScreen(screen: SchemeStat.EventScreen) = screen.name.lowercase()
}
