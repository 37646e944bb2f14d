/*
 * A vertical compound view, inflated from voip_text_button, that shows a title and one of two
 * image buttons, large or small, chosen once by a styled attribute. Both buttons get the same icon
 * and forward clicks to a single optional callback, so only the visible one matters in practice.
 * Backgrounds are read from attributes at construction and kept. Setting inactive swaps both
 * buttons to the inactive background and dims their icons.
 */
package com.vk.voip

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.dalsaza.lite.R
import com.dalsaza.lite.StyleableAttrs

class VoipTextButton @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {

  private val tvTitle: TextView
  private val button: ImageButton
  private val smallButton: ImageButton
  private var activeBackground: Drawable?
  private var inactiveBackground: Drawable?

  var inactive = false
    set(value) {
      // Skips redundant background updates when the value is unchanged.
      if (field != value) {
        field = value
        updateBackground()
      }
    }

  private var onButtonClickCallback: (() -> Unit)? = null

  fun setOnButtonClickCallback(callback: () -> Unit) {
    onButtonClickCallback = callback
  }

  init {
    orientation = VERTICAL
    LayoutInflater.from(context).inflate(R.layout.voip_text_button, this, true)
    tvTitle = findViewById<View>(R.id.tv) as TextView
    button = findViewById<View>(R.id.btn) as ImageButton
    smallButton = findViewById<View>(R.id.btn_small) as ImageButton

    // The callback is looked up at click time, so it may be set after construction; with none set,
    // clicks do nothing.
    button.setOnClickListener { onButtonClickCallback?.invoke() }
    smallButton.setOnClickListener { onButtonClickCallback?.invoke() }

    button.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    smallButton.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    tvTitle.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO

    // Styleable indices: 0 background, 1 text, 2 small, 3 icon, 4 inactive background
    val array = context.obtainStyledAttributes(attrs, StyleableAttrs.VoipButton, defStyle, 0)
    val text = array.getString(1)
    activeBackground = array.getDrawable(0)
    inactiveBackground = array.getDrawable(4)
    val small = array.getBoolean(2, false)
    val icon = array.getDrawable(3)
    array.recycle()

    tvTitle.text = text
    button.visibility = if (small) View.GONE else View.VISIBLE
    button.setImageDrawable(icon)
    smallButton.visibility = if (small) View.VISIBLE else View.GONE
    smallButton.setImageDrawable(icon)

    // The inactive setter never runs during construction, so the initial active background and
    // full alpha are applied here.
    updateBackground()
  }

  private fun updateBackground() {
    if (inactive) {
      button.background = inactiveBackground
      smallButton.background = inactiveBackground
      // An alpha of 150 out of 255 dims the icon to about 59% opacity.
      button.imageAlpha = 150
      smallButton.imageAlpha = 150
    } else {
      button.background = activeBackground
      smallButton.background = activeBackground
      button.imageAlpha = 255
      smallButton.imageAlpha = 255
    }
  }

}
