package com.vk.stickers

import android.view.View

// A long click listener that does nothing but also consumes the long click event
internal object ConsumingLongClickListener : View.OnLongClickListener {
    /**
     * Returning true marks the long click handled, so no default long-press action or context menu
     * follows.
     */
    override fun onLongClick(v: View) = true
}
