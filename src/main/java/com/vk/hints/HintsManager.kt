package com.vk.hints

import android.app.Activity
import android.graphics.Rect
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import com.vk.core.preference.Preference
import com.vk.core.util.Screen

/** The app's one-time hints: each shows once, then is marked as shown. */
object HintsManager {
    /** Whether the hint of this key has not been shown yet. */
    @JvmStatic
    fun shouldShowHint(id: String) = !Preference.getDefault().getBoolean("hint_$id", false)

    /** The hint of this key counts as shown. */
    @JvmStatic
    fun markAsShown(id: String) = Preference.getDefault().edit().putBoolean("hint_$id", true).apply()

    /** What a hint's button does, under its text. */
    abstract class Action(val text: String) {
        abstract fun onAction()
    }

    /** A hint as a dialog with an icon, its action's button and a second one. */
    class Builder(id: String, private val action: Action) : Hint(id) {
        private var icon = 0
        private var iconColor = 0
        private var secondaryAction: Action? = null

        fun setIcon(@DrawableRes icon: Int, @ColorInt color: Int) = apply {
            this.icon = icon
            iconColor = color
        }

        fun setSecondaryAction(action: Action) = apply { secondaryAction = action }

        override fun display(activity: Activity) {
            val builder = AlertDialog.Builder(activity)
                .setPositiveButton(action.text) { _, _ -> action.onAction() }
            if (icon != 0) builder.setIcon(ContextCompat.getDrawable(activity, icon)?.mutate()?.apply { setTint(iconColor) })
            secondaryAction?.let { secondary -> builder.setNeutralButton(secondary.text) { _, _ -> secondary.onAction() } }
            builder.show()
        }
    }

    abstract class Hint(private val id: String) {
        fun show(activity: Activity) {
            val shown = Preference.getDefault()
            if (shown.getBoolean("hint_$id", false)) return
            shown.edit().putBoolean("hint_$id", true).apply()
            display(activity)
        }

        protected abstract fun display(activity: Activity)
    }

    /** A mark just below the given screen area; tapping it closes it and runs the listener. */
    class AnchoredHint(id: String, private val anchor: Rect) : Hint(id) {
        private var listener: View.OnClickListener? = null

        fun setOnHintClickListener(listener: View.OnClickListener) {
            this.listener = listener
        }

        override fun display(activity: Activity) {
            val mark = View(activity).apply { setBackgroundResource(android.R.drawable.toast_frame) }
            val popup = PopupWindow(mark, anchor.width(), Screen.dp(8))
            mark.setOnClickListener { popup.dismiss(); listener?.onClick(it) }
            popup.showAtLocation(activity.window.decorView, Gravity.TOP or Gravity.START, anchor.left, anchor.bottom)
        }
    }
}
