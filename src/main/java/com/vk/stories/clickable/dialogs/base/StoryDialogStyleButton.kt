package com.vk.stories.clickable.dialogs.base

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A sticker dialog's button that names the style it switches from. */
class StoryDialogStyleButton(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    fun setTitle(title: String) {
        text = title
    }
}
