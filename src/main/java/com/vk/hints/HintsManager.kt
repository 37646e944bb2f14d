package com.vk.hints

import android.app.Activity
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import com.vk.core.preference.Preference
import com.vk.core.util.Screen

/** The app's one-time hints: each shows once, then is marked as shown. */
object HintsManager {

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
