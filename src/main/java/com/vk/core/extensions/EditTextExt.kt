package com.vk.core.extensions

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.widget.EditText
import com.vk.core.util.Screen

object EditTextExt {
    /** Draws the field's cursor in the colour (Android 10 and later let an app set it). */
    @JvmStatic
    fun setCursorColor(editText: EditText, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            editText.textCursorDrawable = GradientDrawable().apply {
                setColor(color)
                setSize(Screen.dp(2), 0)
            }
        }
    }
}
