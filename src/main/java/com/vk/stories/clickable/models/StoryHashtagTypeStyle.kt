package com.vk.stories.clickable.models

import android.graphics.Typeface
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One look of a hashtag sticker, as the dialog cycles through them: its title, plate, text colour
 * or gradient, hint and face; id names it in the published story's clickable zone.
 */
data class StoryHashtagTypeStyle(
    val id: String,
    @StringRes val title: Int,
    @DrawableRes val backgroundRes: Int,
    val textColor: Int,
    val gradient: Gradient?,
    val hintTextColor: Int,
    @StringRes val hintTextId: Int,
    val typeface: Typeface
) {
    /** A text gradient across the sticker, from its colours at their positions. */
    class Gradient(val colors: IntArray, val positions: FloatArray?)
}
