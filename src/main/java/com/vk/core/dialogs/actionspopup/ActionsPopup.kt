/*
 * Builds a popup whose vertical list has one text row per added item, in the order added, each
 * with its icon at the start. A click dismisses the popup first when asked, then runs the action.
 * The popup is placed under the anchor or lifted above it.
 */
package com.vk.core.dialogs.actionspopup

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import com.vk.core.util.Screen

/** A small menu of actions (icon and title) over the view that opened it. */
object ActionsPopup {
    class Builder(private val anchor: View, private val dismissOnClick: Boolean, @ColorInt private val background: Int) {
        private val items = ArrayList<Triple<Int, Drawable?, () -> Unit>>()

        fun addItem(@StringRes title: Int, icon: Drawable?, action: () -> Unit) = apply { items += Triple(title, icon, action) }

        /** Shows the menu below the anchor, or above it. */
        fun show(above: Boolean): PopupWindow {
            val context = anchor.context
            val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            // The last argument makes the window focusable, so it receives key input such as back.
            val popup = PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            items.forEach { (title, icon, action) ->
                list.addView(TextView(context).apply {
                    setText(title)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
                    compoundDrawablePadding = Screen.dp(12)
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding(Screen.dp(16), Screen.dp(12), Screen.dp(24), Screen.dp(12))
                    setOnClickListener {
                        if (dismissOnClick) popup.dismiss()
                        action()
                    }
                })
            }
            popup.setBackgroundDrawable(ColorDrawable(background))
            // Measured without limits before showing, because the offset below needs the list's
            // height before any layout pass.
            list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // A dropdown starts at the anchor's bottom, so moving up by both heights puts the
            // list's bottom at the anchor's top; for example, a 48 px anchor and a 200 px list
            // give -248.
            popup.showAsDropDown(anchor, 0, if (above) -anchor.height - list.measuredHeight else 0)
            return popup
        }
    }
}
