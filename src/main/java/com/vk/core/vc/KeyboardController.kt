package com.vk.core.vc

import android.app.Activity
import android.app.Application
import android.graphics.Rect
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Whether the soft keyboard is up, and how tall it is, read from the layout of each created
 * activity's window; listeners hear every change. The app registers it for its activities.
 */
class KeyboardController : Application.ActivityLifecycleCallbacks {

    interface KeyboardStateListener {
        fun onKeyboardVisible(height: Int) {}

        fun onKeyboardHidden() {}

        object Defaults {
            /** The listener hears the keyboard no more. */
            @JvmStatic
            fun dismissKeyboard(listener: KeyboardStateListener) = instance.removeListener(listener)
        }
    }

    private val listeners = CopyOnWriteArrayList<KeyboardStateListener>()
    private var keyboardHeight = 0

    fun addListener(listener: KeyboardStateListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: KeyboardStateListener) {
        listeners.remove(listener)
    }

    fun isKeyboardVisible() = keyboardHeight > 0

    fun getKeyboardHeight() = keyboardHeight

    /**
     * The part of the window that the keyboard covers: what is left below the visible frame, when
     * it is more than a fifth of the window (a navigation bar is less).
     */
    private fun onWindowLayout(activity: Activity) {
        val root = activity.window.decorView
        val visible = Rect().also { root.getWindowVisibleDisplayFrame(it) }
        val covered = root.height - visible.bottom
        val height = if (covered > root.height / 5) covered else 0
        if (height == keyboardHeight) return
        keyboardHeight = height
        listeners.forEach { if (height > 0) it.onKeyboardVisible(height) else it.onKeyboardHidden() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener { onWindowLayout(activity) }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        @JvmField
        val instance = KeyboardController()
    }
}
