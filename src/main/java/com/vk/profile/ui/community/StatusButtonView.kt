package com.vk.profile.ui.community

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen

/** A button of the profile's action row: an icon over its label; status marks a button that is on. */
class StatusButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    class ButtonData(val type: Int, @DrawableRes val icon: Int, @StringRes val text: Int, @AttrRes val tint: Int, val status: Boolean = false)

    private val iconView = ImageView(context)
    private val textView = TextView(context).apply { gravity = Gravity.CENTER }

    /** The type of the data shown, which tells the taps apart. */
    var type = 0
        private set

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(0, Screen.dp(8), 0, Screen.dp(8))
        addView(iconView, LayoutParams(Screen.dp(28), Screen.dp(28)))
        addView(textView)
    }

    fun setData(data: ButtonData) {
        type = data.type
        iconView.setImageDrawable(VKThemeHelper.getTintedDrawable(data.icon, data.tint))
        textView.setText(data.text)
        isActivated = data.status
    }
}
