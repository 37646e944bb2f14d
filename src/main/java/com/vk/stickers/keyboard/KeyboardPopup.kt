package com.vk.stickers.keyboard

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.PopupWindow
import com.vk.core.util.Screen
import com.vk.core.util.toActivity
import com.vk.core.vc.KeyboardController

/**
 * Shows a view (the stickers keyboard) at the bottom of the screen in the soft keyboard's place:
 * opened, it hides the soft keyboard; shown while it is up and attached to it, it covers it at its
 * height. The toggle button is selected while the popup shows.
 */
class KeyboardPopup(private val context: Context, private var anchor: View, private val content: View, private val window: Window? = null) {
    interface KeyboardPopupListener {
        fun onPopupDismissed(popup: KeyboardPopup)

        fun onPopupVisibilityChanged(show: Boolean, popup: KeyboardPopup)
    }

    private val popup = PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(DEFAULT_HEIGHT_DP)).apply {
        setOnDismissListener {
            toggleButton?.isSelected = false
            listener?.onPopupVisibilityChanged(false, this@KeyboardPopup)
            listener?.onPopupDismissed(this@KeyboardPopup)
        }
    }
    private var listener: KeyboardPopupListener? = null
    private var toggleButton: View? = null
    private var attachToKeyboard = false

    fun setListener(listener: KeyboardPopupListener?) {
        this.listener = listener
    }

    fun setToggleButton(button: View) {
        toggleButton = button
    }

    /** Whether the popup takes the soft keyboard's height while the keyboard is up. */
    fun setAttachToKeyboard(attach: Boolean) {
        attachToKeyboard = attach
    }

    /** The view whose window the popup is placed in, and whose tap opens and closes it. */
    fun setEmojiAnchor(view: View) {
        anchor = view
        toggleButton = view
        view.setOnClickListener { if (isShowing()) hide() else open() }
    }

    fun isShowing() = popup.isShowing

    /** Shows the popup in the soft keyboard's place, which closes. */
    fun open() {
        val focused = (window ?: context.toActivity()?.window)?.currentFocus ?: anchor
        val input = context.getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
        input.hideSoftInputFromWindow(focused.windowToken, 0)
        show()
    }

    /** Shows the popup over the soft keyboard, at its height where attached to it. */
    fun show() {
        val keyboard = KeyboardController.instance
        if (attachToKeyboard && keyboard.isKeyboardVisible()) popup.height = keyboard.getKeyboardHeight()
        if (popup.isShowing) return
        popup.showAtLocation(anchor.rootView, Gravity.BOTTOM, 0, 0)
        toggleButton?.isSelected = true
        listener?.onPopupVisibilityChanged(true, this)
    }

    fun hide() = popup.dismiss()

    /** The panel was closed from the bar: its button is no longer on. */
    fun handleEmojiPanelHidden() {
        toggleButton?.isSelected = false
    }

    private companion object {
        const val DEFAULT_HEIGHT_DP = 260
    }
}
