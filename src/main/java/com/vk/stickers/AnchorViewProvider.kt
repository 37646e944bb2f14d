package com.vk.stickers

import android.view.View

/** Gives the view that popups over the stickers keyboard are placed in. */
interface AnchorViewProvider {
    fun getAnchorView(): View
}
