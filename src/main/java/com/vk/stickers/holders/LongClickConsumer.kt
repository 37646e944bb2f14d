package com.vk.stickers.holders

import android.view.View

// Swallows long clicks so they are not handled further.
internal object LongClickConsumer : View.OnLongClickListener {
    /**
     * Returning true marks the long click as handled.
     */
    override fun onLongClick(v: View): Boolean = true
}
