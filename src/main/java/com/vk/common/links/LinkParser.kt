/*
 * Turns mention markup into linked names, and restyles a text's existing URL spans. parse walks
 * the regex matches from left to right. It copies the plain text between matches and appends each
 * name with a URLSpan over it. highlight rebuilds each URL span so its underline follows the flag.
 */
package com.vk.common.links

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.URLSpan

object LinkParser {
    /**
     * Group 1 is the page id (id, club, public or event, then digits). Group 2 is the shown name,
     * which is everything up to the closing bracket.
     */
    private val mention = Regex("\\[((?:id|club|public|event)\\d+)\\|([^\\]]+)]")

    /** Turns mentions ([id1|Anna], [club5|Chess]) into their names, each linked to its page. */
    @JvmStatic
    fun parse(text: CharSequence?): CharSequence {
        val source = text?.toString().orEmpty()
        val result = SpannableStringBuilder()
        var last = 0
        for (match in mention.findAll(source)) {
            // last marks where the previous match ended. For "Hi [id1|Anna]!", this copies "Hi ",
            // appends "Anna" linked to id1, and sets last to 13, so the final append copies "!". A
            // null text gives an empty result.
            result.append(source, last, match.range.first)
            val start = result.length
            result.append(match.groupValues[2])
            result.setSpan(URLSpan("https://vk.com/" + match.groupValues[1]), start, result.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            last = match.range.last + 1
        }
        return result.append(source, last, source.length)
    }

    /** The text's links as links are drawn, underlined or not. */
    @JvmStatic
    fun highlight(text: CharSequence, underline: Boolean): CharSequence {
        val result = SpannableStringBuilder(text)
        for (span in result.getSpans(0, result.length, URLSpan::class.java)) {
            val start = result.getSpanStart(span)
            val end = result.getSpanEnd(span)
            result.removeSpan(span)
            // Start and end are read before the span is removed, because a removed span has no
            // position. The replacement subclass keeps the same URL and only changes the
            // underline.
            result.setSpan(object : URLSpan(span.url) {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = underline
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return result
    }
}
