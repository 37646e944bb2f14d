package com.vk.profile.ui.components

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen

/** The profile header's row of buttons (message, add, edit, options): primary and secondary ones, told apart by look; a tap gives the listener the button, whose tag is its spec's. */
class HeaderActionButtons @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /** One button: its text, the tag its taps are told by, whether it is primary, shown, enabled. */
    class ActionButtonSpec(val text: CharSequence?, @StringRes val textRes: Int, val tag: String) {
        constructor(@StringRes textRes: Int, tag: String) : this(null, textRes, tag)
        constructor(text: CharSequence, tag: String) : this(text, 0, tag)

        internal var isPrimary = true
        internal var shown = View.VISIBLE
        internal var isEnabled = true

        fun setPrimary(primary: Boolean) = apply { isPrimary = primary }

        fun setVisibility(visibility: Int) = apply { shown = visibility }

        fun setEnabled(enabled: Boolean) = apply { isEnabled = enabled }
    }

    private var specs: List<ActionButtonSpec> = emptyList()
    private var listener: OnClickListener? = null
    private var buttonsType = 0
    @AttrRes private var primaryIconColor = 0
    @AttrRes private var secondaryIconColor = 0
    @DrawableRes private var primaryBackground = 0
    @DrawableRes private var secondaryBackground = 0
    @AttrRes private var primaryTextColor = 0
    @AttrRes private var secondaryTextColor = 0

    init {
        orientation = HORIZONTAL
    }

    fun setPrimaryIconColor(@AttrRes color: Int) { primaryIconColor = color }

    fun setSecondaryIconColor(@AttrRes color: Int) { secondaryIconColor = color }

    fun setPrimaryButtonBackground(@DrawableRes background: Int) { primaryBackground = background }

    fun setSecondaryButtonBackground(@DrawableRes background: Int) { secondaryBackground = background }

    fun setPrimaryButtonTextColor(@AttrRes color: Int) { primaryTextColor = color }

    fun setSecondaryButtonTextColor(@AttrRes color: Int) { secondaryTextColor = color }

    /** The second and third buttons (a detached one while the row has fewer). */
    val btn2: TextView get() = button(1)
    val btn3: TextView get() = button(2)

    private fun button(index: Int) = getChildAt(index) as? TextView ?: TextView(context)

    fun setOnButtonClickListener(listener: OnClickListener?) { this.listener = listener }

    fun setButtonHolders(specs: List<ActionButtonSpec>) { this.specs = specs }

    /** 2: the buttons share the row's width equally; otherwise each is as wide as its text. */
    fun setButtonsType(type: Int) { buttonsType = type }

    /** Makes the buttons of the specs anew. */
    fun updateButtons() {
        removeAllViews()
        specs.forEach { spec ->
            val button = TextView(context).apply {
                if (spec.text != null) text = spec.text else setText(spec.textRes)
                tag = spec.tag
                gravity = Gravity.CENTER
                visibility = spec.shown
                isEnabled = spec.isEnabled
                val background = if (spec.isPrimary) primaryBackground else secondaryBackground
                if (background != 0) setBackgroundResource(background)
                val textColor = if (spec.isPrimary) primaryTextColor else secondaryTextColor
                if (textColor != 0) setTextColor(VKThemeHelper.resolveColor(textColor))
                val iconColor = if (spec.isPrimary) primaryIconColor else secondaryIconColor
                if (iconColor != 0) compoundDrawableTintList = ColorStateList.valueOf(VKThemeHelper.resolveColor(iconColor))
                setPadding(Screen.dp(12), Screen.dp(8), Screen.dp(12), Screen.dp(8))
                setOnClickListener { listener?.onClick(it) }
            }
            val params = if (buttonsType == 2) LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f) else LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            params.marginEnd = Screen.dp(8)
            addView(button, params)
        }
    }
}
