package com.vk.core.util

import android.content.Context
import android.os.ResultReceiver
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    /** The window shrinks above the on-screen keyboard. */
    @JvmStatic
    fun setupSoftInput(window: Window) = window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

    /** Hides the on-screen keyboard that types into view; the receiver hears whether it was shown. */
    @JvmStatic
    @JvmOverloads
    fun hideKeyboard(view: View?, receiver: ResultReceiver? = null) {
        view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0, receiver)
    }

    /** Hides the on-screen keyboard of the activity that context is. */
    @JvmStatic
    fun hideKeyboard(context: Context?) {
        hideKeyboard(context?.toActivity()?.currentFocus)
    }

    /** Shows the on-screen keyboard for view, which takes the focus. */
    @JvmStatic
    fun showKeyboard(view: View) {
        view.requestFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, 0)
    }
}
