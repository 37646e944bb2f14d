/*
 * Defines the swipe action button, with centered white 16sp text and 16dp side padding over a
 * color layer inside a ripple, and a factory that creates these buttons for an object pool.
 */
package com.vk.notifications

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen
import com.vk.im.ui.utils.pool.ObjectFactory

class NotificationSwipeButton : AppCompatTextView {
  private val colorBackground = ColorDrawable()

  constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
      : super(context, attrs, defStyleAttr) {
    gravity = Gravity.CENTER
    setPadding(Screen.dp(16f), 0, Screen.dp(16f), 0)
    textSize = 16f
    includeFontPadding = false
    setTextColor(Color.WHITE)
    isClickable = true
    background =
        RippleDrawable(
            ColorStateList.valueOf(VKThemeHelper.resolveColor(R.attr.separator_alpha)), colorBackground, null)
  }

  /**
   * Only the ripple's inner color layer is recolored, so the ripple background stays in place when
   * bind code sets a style color.
   */
  override fun setBackgroundColor(color: Int) {
    colorBackground.color = color
  }

  class SwipeButtonFactory(private val context: Context) : ObjectFactory<View>() {
    override fun create() = NotificationSwipeButton(context)
  }
}
