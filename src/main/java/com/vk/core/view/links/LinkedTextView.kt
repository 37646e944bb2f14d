/*
 * A text view whose movement method makes the clickable spans in its text react to taps, so the
 * links in it open.
 */
package com.vk.core.view.links

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text whose links open when tapped. */
class LinkedTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        movementMethod = LinkMovementMethod.getInstance()
    }
}
