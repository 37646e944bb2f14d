/*
 * Wraps any text in a SpannableString so that spans can be set on it.
 */
package com.vk.extensions

import android.text.SpannableString

object SpannableExt {
    fun toSpannableString(text: CharSequence) = SpannableString(text)
}
