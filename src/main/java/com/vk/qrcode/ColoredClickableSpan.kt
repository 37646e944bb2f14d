/*
 * A span that runs the given action on click and draws its text in a fixed color, without
 * underline.
 */
package com.vk.qrcode

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ColoredClickableSpan
internal constructor(private val color: Int, private val action: () -> Unit) : ClickableSpan() {

    override fun onClick(widget: View) {
        action()
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
        ds.isUnderlineText = false
    }
}
