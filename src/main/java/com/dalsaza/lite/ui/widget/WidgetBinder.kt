package com.dalsaza.lite.ui.widget

import com.vk.dto.newsfeed.entries.widget.Widget

/** A view that shows a community's widget. */
interface WidgetBinder {
    fun bind(widget: Widget)
}
