package com.vk.wall

import com.vk.core.vc.KeyboardController

/**
 * One-shot listener: it removes itself on the first keyboard event of either kind.
 */
class KeyboardHideCallback(private val callback: () -> Unit) : KeyboardController.KeyboardStateListener {

    override fun onKeyboardVisible(height: Int) {
        KeyboardController.instance.removeListener(this)
    }

    override fun onKeyboardHidden() {
        KeyboardController.instance.removeListener(this)
        // Runs the callback only when the keyboard hides; a show event just unregisters.
        callback()
    }
}
