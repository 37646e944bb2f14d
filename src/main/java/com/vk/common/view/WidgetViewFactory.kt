/*
 * Builds one view for any community widget. create ignores the type and returns a vertical
 * title-and-text pair that is filled through WidgetBinder.
 */
package com.vk.common.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dalsaza.lite.ui.widget.WidgetBinder
import com.vk.dto.newsfeed.entries.widget.Widget

/** Makes the view of a community widget; every type shows as its title and text. */
object WidgetViewFactory {
    fun create(context: Context, type: String): View = WidgetView(context)

    private class WidgetView(context: Context) : LinearLayout(context), WidgetBinder {
        private val title = TextView(context).apply { textSize = 16f }
        private val text = TextView(context)

        init {
            orientation = VERTICAL
            addView(title)
            addView(text)
        }

        override fun bind(widget: Widget) {
            title.text = widget.title
            text.text = widget.text
            // A widget with no text hides its text view, so no empty line takes space. A widget
            // with text shows it again, in case the view was hidden when it showed an earlier
            // widget.
            text.visibility = if (widget.text == null) GONE else VISIBLE
        }
    }
}
