package com.vk.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText

/** An edit field that hands the keys it is told to ignore to a listener instead of typing them. */
class IgnoreKeysEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    private val ignoredKeys = HashSet<Int>()
    private var ignoreKeysListener: View.OnKeyListener? = null

    fun addIgnoredKey(keyCode: Int) {
        ignoredKeys += keyCode
    }

    fun setIgnoreKeysListener(listener: View.OnKeyListener) {
        ignoreKeysListener = listener
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val listener = ignoreKeysListener
        if (event.keyCode in ignoredKeys && listener != null) {
            return event.action != KeyEvent.ACTION_DOWN || listener.onKey(this, event.keyCode, event)
        }
        return super.dispatchKeyEvent(event)
    }
}
