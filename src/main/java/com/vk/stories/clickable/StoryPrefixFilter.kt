/*
 * Input filter that passes null or empty input unchanged and keeps other input only when it passes
 * one of two checks; any other input is replaced by an empty string.
 */
package com.vk.stories.clickable

import android.text.InputFilter
import android.text.Spanned
import android.widget.EditText
import java.util.regex.Pattern

class StoryPrefixFilter(
    private val prefix: String,
    text: EditText,
    private val regex: String
) : InputFilter {

    private val pattern: Pattern = Pattern.compile(regex)

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        destinationStart: Int,
        destinationEnd: Int
    ): CharSequence? {
        return if (source == "" || source == null) {
            source
        } else {
            val destHasPrefix = dest?.startsWith(prefix, destinationStart) ?: false
            val srcHasPrefix = source.startsWith(prefix, start)
            // The input is kept when all of it matches the regex. It is also kept when it starts
            // with the prefix and goes at position 0, and either the existing text lacks the
            // prefix or a range is being replaced.
            if (pattern.matcher(source).matches() || (destinationStart == 0
                && (destinationEnd != 0 || !destHasPrefix) && start == 0 && srcHasPrefix)) source else ""
        }

    }
}
