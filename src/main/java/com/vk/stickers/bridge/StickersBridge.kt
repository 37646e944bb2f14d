package com.vk.stickers.bridge

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import com.vk.core.util.Dismissable

/** What the stickers module needs from the app, which sets it as [stickersBridge] at its start. */
interface StickersBridge {
    val settings: Settings

    fun getHints(): Hints

    /** Opens the screen where the user orders and switches off their packs. */
    fun openStickerManager(context: Context)

    interface Settings {
        /** Whether buying through the app store is barred here, so in-app priced packs cannot be bought. */
        val isInappRestricted: Boolean
    }

    /** The hint over the first sticker of the keyboard, shown until the user has seen it. */
    interface Hints {
        fun isEnabled(): Boolean

        fun show(activity: Activity, anchor: Rect): Dismissable
    }
}
