package com.vk.core.dialogs.snackbar

import android.app.Activity
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/** A message at the bottom of an activity's screen, with an icon and an action, for a while. */
class VkSnackbar private constructor(private val snackbar: Snackbar) {
    class SnackbarBuilder(private val activity: Activity) {
        private var duration = 0L
        private var message: CharSequence = ""
        private var action: Pair<Int, (VkSnackbar) -> Unit>? = null
        private var icon = 0

        fun setDuration(millis: Long) = apply { duration = millis }

        fun setMessage(@StringRes message: Int) = apply { this.message = activity.getString(message) }

        fun setMessage(message: CharSequence) = apply { this.message = message }

        /** An icon before the message. */
        fun setIcon(@DrawableRes icon: Int) = apply { this.icon = icon }

        fun setAction(@StringRes text: Int, action: (VkSnackbar) -> Unit) = apply { this.action = text to action }

        fun show(): VkSnackbar {
            val snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, duration.toInt())
            val shown = VkSnackbar(snackbar)
            action?.let { (text, action) -> snackbar.setAction(text) { action(shown) } }
            snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
            snackbar.show()
            return shown
        }
    }

    fun dismiss() = snackbar.dismiss()
}
