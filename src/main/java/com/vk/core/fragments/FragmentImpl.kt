package com.vk.core.fragments

import androidx.fragment.app.Fragment

/** The base of the app's fragments. */
open class FragmentImpl : Fragment() {
    /** Closes the screen the fragment fills. */
    fun finish() {
        activity?.finish()
    }

    /** The screen's own handling of Back; true when it took the press. The hosting activity asks. */
    open fun onBackPressed(): Boolean = false

    /** Runs the action after the delay, while the screen's view stands. */
    fun runDelayed(action: () -> Unit, delayMs: Long) {
        view?.postDelayed(action, delayMs)
    }
}
