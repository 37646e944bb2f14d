package com.vk.attachpicker.widget

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

/** A field that tells its callback of the back key pressed while it types (the keyboard would take it first). */
class BackPressEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {
    interface Callback {
        fun onBackPressed()
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /** An edit text always has its text. */
    override fun getText(): Editable = super.getText()!!

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) callback?.onBackPressed()
        return super.onKeyPreIme(keyCode, event)
    }
}
