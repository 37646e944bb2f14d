/*
 * Builds a spannable copy of a text with its colour marks turned into spans. Each match adds the
 * plain text before it, then its inner text under a colour span, and the text after the last match
 * is added at the end.
 */
package com.dalsaza.lite

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

/** Texts with colour marks: /cAARRGGBB text/e shows the text in that colour. */
object TextFormatter {
    /**
     * The lazy group ends a mark at the nearest /e. The dot skips line breaks, so a mark that
     * spans lines stays as plain text.
     */
    private val COLOURED = Regex("/c([0-9A-Fa-f]{8})(.*?)/e")

    fun processString(text: CharSequence): CharSequence {
        val result = SpannableStringBuilder()
        var last = 0
        for (match in COLOURED.findAll(text)) {
            result.append(text.subSequence(last, match.range.first))
            val start = result.length
            result.append(match.groupValues[2])
            // For example, /cFFFF0000hi/e becomes hi in opaque red.
            result.setSpan(ForegroundColorSpan(Color.parseColor("#" + match.groupValues[1])), start, result.length, 0)
            // range.last is inclusive, so adding 1 steps past the /e.
            last = match.range.last + 1
        }
        return result.append(text.subSequence(last, text.length))
    }
}
