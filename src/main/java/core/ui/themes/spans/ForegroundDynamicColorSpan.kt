package core.ui.themes.spans

import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance
import androidx.annotation.AttrRes
import com.vk.core.ui.themes.VKThemeHelper

/** Colours its text with the colour that the current theme gives attr, read each time it is drawn. */
class ForegroundDynamicColorSpan(@AttrRes private val attr: Int) : CharacterStyle(), UpdateAppearance {
    override fun updateDrawState(tp: TextPaint) {
        tp.color = VKThemeHelper.resolveColor(attr)
    }
}
