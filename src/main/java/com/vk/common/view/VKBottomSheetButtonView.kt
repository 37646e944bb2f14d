/*
 * A frame holding one centred text button, blue with white text. The button is 44dp tall with a
 * 12dp margin on every side. bind sets its label and click handler.
 */
package com.vk.common.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.core.util.Screen

/** A bottom sheet's button across its width. */
class VKBottomSheetButtonView(context: Context) : FrameLayout(context) {
    private val button = TextView(context).apply {
        gravity = Gravity.CENTER
        setBackgroundColor(0xff2688eb.toInt())
        setTextColor(0xffffffff.toInt())
    }

    init {
        val margin = Screen.dp(12)
        // The margins inset the button from the frame's edges. A frame sized to its content is
        // therefore 44 + 12 + 12 = 68dp tall.
        addView(button, LayoutParams(LayoutParams.MATCH_PARENT, Screen.dp(44)).apply { setMargins(margin, margin, margin, margin) })
    }

    fun bind(text: String, listener: View.OnClickListener) {
        button.text = text
        button.setOnClickListener(listener)
    }
}
