/*
 * An edit field whose text follows a sticker's gradient, with enter and back passed to a listener.
 * The gradient is stored and repainted whenever the width changes, because it spans from zero to
 * the view's width.
 */
package com.vk.stories.clickable.views

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import com.vk.common.view.SelectionChangeEditText
import com.vk.stories.clickable.models.StoryHashtagTypeStyle

/** What the sticker field's enter and back keys do. */
interface StoryGradientEditTextKeyListener {
    fun onEnterPressed()

    fun onBackPressed()
}

/** A sticker's edit field: its text in the sticker's gradient; enter and back go to the listener. */
class StoryGradientEditText(context: Context, attrs: AttributeSet?) : SelectionChangeEditText(context, attrs) {
    private var gradient: StoryHashtagTypeStyle.Gradient? = null
    private var keyListener: StoryGradientEditTextKeyListener? = null

    init {
        // Both the IME's Done action and a hardware Enter count as enter. The event is consumed
        // only when a listener is set.
        setOnEditorActionListener { _, actionId, event ->
            val enter = actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER
            if (enter) keyListener?.onEnterPressed()
            enter && keyListener != null
        }
    }

    override fun getText(): Editable = super.getText()!!

    fun setPressKey(listener: StoryGradientEditTextKeyListener) {
        keyListener = listener
    }

    /**
     * Stores the gradient, then paints it at the current width, which is zero before the first
     * layout.
     */
    fun setGradient(gradient: StoryHashtagTypeStyle.Gradient?) = paintGradient(gradient.also { this.gradient = it }, width)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Repaints the stored gradient across the new width.
        paintGradient(gradient, w)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Back is taken on key-up before the IME sees it, and only while a listener is set.
        // Otherwise it gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && keyListener != null) {
            keyListener?.onBackPressed()
            return true
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
