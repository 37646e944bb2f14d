package com.vk.core.fragments

import android.content.Intent
import androidx.fragment.app.DialogFragment
import com.vk.core.util.KeyboardUtils

/**
 * The base of the app's fragments: closing the screen, with a result for the opener. A DialogFragment,
 * so one may also be shown as a dialog (one put in a container shows none).
 */
open class FragmentImpl : DialogFragment() {
    /** The theme mode a screen names for itself (0: the app's); nothing here applies another. */
    open fun getThemeMode(): Int = 0

    /** Closes the screen the fragment fills. */
    fun finish() {
        activity?.finish()
    }

    /** Whether the fragment fills its activity, so it may close it; one inside another fragment may not. */
    fun canFinish() = activity != null && parentFragment == null

    /** Before the screen goes: the keyboard goes first. */
    fun prepareClose(withResult: Boolean) {
        KeyboardUtils.hideKeyboard(activity)
    }

    fun setResult(resultCode: Int, data: Intent? = null) {
        activity?.setResult(resultCode, data)
    }

    fun finishWithResult(resultCode: Int, data: Intent? = null) {
        setResult(resultCode, data)
        finish()
    }

    fun finishWithResultCode(resultCode: Int) = finishWithResult(resultCode)

    /** Closes the dialog, or the screen that the fragment fills. */
    override fun dismiss() {
        if (showsDialog) super.dismiss() else finish()
    }

    /** The screen's own handling of Back; true when it took the press. The hosting activity asks. */
    open fun onBackPressed(): Boolean = false

    /** Runs the action after the delay, while the screen's view stands. */
    fun runDelayed(action: () -> Unit, delayMs: Long) {
        view?.postDelayed(action, delayMs)
    }
}
