package com.vk.common.view

import android.content.Context
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A one-line text cut at its end, with an ending (such as an icon) that stays in sight after the cut. */
class TextViewEllipsizeEnd @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private var fullText: CharSequence = ""
    private var ending: CharSequence? = null

    init {
        maxLines = 1
    }

    /** The text and its ending; ellipsize tells whether it is cut now or at the next layout. */
    fun setText(text: CharSequence, ending: CharSequence?, ellipsize: Boolean) {
        fullText = text
        this.ending = ending
        if (ellipsize && width > 0) cut(width) else super.setText(join(text))
    }

    fun setEllipsizedText(ending: CharSequence) = setText(fullText, ending, true)

    private fun join(text: CharSequence) = SpannableStringBuilder(text).append(ending ?: "")

    private fun cut(width: Int) {
        val endingWidth = ending?.let { Layout.getDesiredWidth(it, paint) } ?: 0f
        val available = width - compoundPaddingLeft - compoundPaddingRight - endingWidth
        super.setText(join(TextUtils.ellipsize(fullText, paint, available, TextUtils.TruncateAt.END)))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0) post { cut(w) }
    }
}
