package com.vk.core.dialogs.snackbar

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.vk.core.util.toActivity

/**
 * A message at the bottom of an activity's screen (or of a given parent), with an icon, an action
 * or a view of its own, for a while; white text over a dark background when asked.
 */
class VkSnackbar private constructor(private val snackbar: Snackbar) {
    class SnackbarBuilder @JvmOverloads constructor(private val context: Context, private val whiteText: Boolean = false) {
        private var duration = 0L
        private var message: CharSequence = ""
        private var action: Pair<Int, (VkSnackbar) -> Unit>? = null
        private var icon = 0
        private var parent: ViewGroup? = null
        @ColorInt private var backgroundColor: Int? = null
        private var contentView: View? = null
        private var onClick: ((View) -> Unit)? = null
        private var margin = 0

        fun setDuration(millis: Long) = apply { duration = millis }

        fun setMessage(@StringRes message: Int) = apply { this.message = context.getString(message) }

        fun setMessage(message: CharSequence) = apply { this.message = message }

        /** An icon before the message. */
        fun setIcon(@DrawableRes icon: Int) = apply { this.icon = icon }

        fun setAction(@StringRes text: Int, action: (VkSnackbar) -> Unit) = apply { this.action = text to action }

        /** Where it shows; the activity's content by default. */
        fun setParent(parent: ViewGroup) = apply { this.parent = parent }

        /** Room around it (pixels). */
        fun setMargin(margin: Int) = apply { this.margin = margin }

        fun setBackgroundColor(@ColorInt color: Int) = apply { backgroundColor = color }

        /** A view shown in it after the message. */
        fun setContentView(view: View?) = apply { contentView = view }

        /** A tap on it. */
        fun setOnClickListener(listener: (View) -> Unit) = apply { onClick = listener }

        fun build(): VkSnackbar {
            val parent = parent ?: context.toActivity()!!.findViewById(android.R.id.content)
            val snackbar = Snackbar.make(parent, message, duration.toInt())
            val built = VkSnackbar(snackbar)
            action?.let { (text, action) -> snackbar.setAction(text) { action(built) } }
            val text = snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
            text.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
            if (whiteText) text.setTextColor(Color.WHITE)
            backgroundColor?.let { snackbar.view.setBackgroundColor(it) }
            contentView?.let { (snackbar.view as ViewGroup).addView(it) }
            onClick?.let { listener -> snackbar.view.setOnClickListener(listener) }
            (snackbar.view.layoutParams as? ViewGroup.MarginLayoutParams)?.setMargins(margin, margin, margin, margin)
            return built
        }

        fun show(): VkSnackbar = build().show()

        /** Shows it over the window's content (a dialog's). */
        fun showIn(window: Window): VkSnackbar = setParent(window.decorView.findViewById(android.R.id.content)).show()
    }

    fun show() = apply { snackbar.show() }

    fun isShown() = snackbar.isShown

    fun dismiss() = snackbar.dismiss()

    /** However it goes away. */
    fun setOnDismissListener(listener: () -> Unit) {
        snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onDismissed(bar: Snackbar?, event: Int) = listener()
        })
    }

    /** When the user swipes it away. */
    fun setOnCloseListener(listener: () -> Unit) {
        snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onDismissed(bar: Snackbar?, event: Int) {
                if (event == DISMISS_EVENT_SWIPE) listener()
            }
        })
    }
}
