/*
 * A horizontally scrolling container that hands key events to its registered key listener before
 * the input method sees them. When a listener is set, the listener decides the result. Otherwise
 * the normal pre-IME dispatch runs.
 */
package com.vk.photoviewer

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.widget.HorizontalScrollView

class ContextMenuLayout : HorizontalScrollView {

	private var keyListener: View.OnKeyListener? = null

	constructor(context: Context) : this(context, null, 0)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	override fun setOnKeyListener(l: View.OnKeyListener?) {
		super.setOnKeyListener(l)
		// Kept here because View offers no public getter for its key listener.
		keyListener = l
	}

	override fun dispatchKeyEventPreIme(event: KeyEvent?): Boolean {
		val listener = keyListener

		return if (listener != null) {
			// A null event is reported with key code 0, and the listener's return value replaces
			// the default dispatch.
			val keyCode = event?.keyCode ?: 0
			listener.onKey(this, keyCode, event)
		} else {
			super.dispatchKeyEventPreIme(event)
		}
	}

}
