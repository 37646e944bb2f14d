package com.dalsaza.lite

import android.text.style.ClickableSpan
import android.view.View

/** The "more" at the end of a cut text; a tap shows the whole text. */
class ExpandTextSpan : ClickableSpan() {
    private var listener: View.OnClickListener? = null

    fun setOnClickListener(listener: View.OnClickListener) {
        this.listener = listener
    }

    override fun onClick(widget: View) {
        listener?.onClick(widget)
    }
}
