package com.vk.music.ui.common

import android.view.View

/** A list of one row, the layout, whose taps go to [listener] (it tells the row by the layout's id). */
class MusicClickableItemAdapter(layout: Int, private val listener: View.OnClickListener) : MusicJustInflateAdapter(layout) {
    override fun onCreated(view: View) = view.setOnClickListener(listener)
}
