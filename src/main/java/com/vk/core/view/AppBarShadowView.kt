package com.vk.core.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.vk.core.util.Screen

/** Under an app bar: a separator line where the separator is allowed, else a shadow. */
class AppBarShadowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var isSeparatorAllowed = true
        set(value) {
            field = value
            update()
        }

    init {
        // Applies the default separator look as soon as the view is built.
        update()
    }

    /**
     * The height is always the minimum height that update set, whatever the parent offers.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), suggestedMinimumHeight)

    private fun update() {
        background = if (isSeparatorAllowed) ColorDrawable(0x1f000000) else GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0x33000000, 0))
        minimumHeight = Screen.dpToPx(if (isSeparatorAllowed) 1 else 4)
        requestLayout()
    }
}
