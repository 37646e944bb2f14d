/*
 * Builds a vertical, centred stack: a centred message with a grant button 16 dp below it, inside
 * 24 dp side padding. Callers set the message, the colours and what the button does. The view
 * itself requests nothing.
 */
package com.vk.permission

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.vk.core.util.Screen

/** Takes the place of a screen whose permissions are missing: why they are needed, and a button to grant them. */
class PermissionStubView(context: Context) : LinearLayout(context) {
    private val message = TextView(context).apply { gravity = Gravity.CENTER }
    /**
     * The button's label is fixed. Only the message changes per use.
     */
    private val grantButton = Button(context).apply { setText(R.string.permission_grant_access) }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setPadding(Screen.dp(24), 0, Screen.dp(24), 0)
        addView(message)
        addView(grantButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { topMargin = Screen.dp(16) })
    }

    fun setMessageTextResId(@StringRes resId: Int) = message.setText(resId)

    /**
     * Takes resource ids, not colour values, and resolves them against the view's context.
     */
    fun applyStyle(@ColorRes background: Int, @ColorRes messageColor: Int, @ColorRes buttonColor: Int, @DrawableRes buttonBackground: Int) {
        setBackgroundColor(ContextCompat.getColor(context, background))
        message.setTextColor(ContextCompat.getColor(context, messageColor))
        grantButton.setTextColor(ContextCompat.getColor(context, buttonColor))
        grantButton.setBackgroundResource(buttonBackground)
    }

    /**
     * Replaces any action set before.
     */
    fun setGrantAccessAction(action: () -> Unit) = grantButton.setOnClickListener { action() }
}
