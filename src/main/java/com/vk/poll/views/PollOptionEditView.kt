/*
 * A horizontal row, inflated from a layout, that pairs one text field with a remove button.
 * Callers read and write the text, attach text watchers, and pass a remove callback. They also
 * fade the button in or out. Both child views are looked up once in the constructor, so every
 * method works on those same two instances.
 */
package com.vk.poll.views

import android.content.Context
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.drawable.VkUiDrawableHelper
import com.vk.core.util.KeyboardUtils
import com.vk.extensions.setOnClick
import com.dalsaza.lite.R

class PollOptionEditView: LinearLayout {
    constructor(context: Context) : super(context) {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.poll_option_edit_view, this)
        textView = findViewById(R.id.poll_text_view)
        removeButton = findViewById(R.id.poll_remove_item_btn)
        // Replaces whatever background the layout gave the text field, so this must run after the
        // inflation above.
        textView.background = VkUiDrawableHelper.createBackground(context)
    }

    private val textView: TextView
    private val removeButton: ImageView

    fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(textView)
    }

    fun addTextWatcher(watcher: TextWatcher) {
        textView.addTextChangedListener(watcher)
    }

    /**
     * Only alpha changes, so a hidden button keeps its layout space and its click listener.
     */
    fun setRemoveButtonVisible(visible: Boolean, animate: Boolean = true) {
        removeButton.clearAnimation()
        val alpha = if (visible) 1f else 0f
        // Animated changes fade from the button's current alpha over 300 ms, while the other
        // branch jumps straight to the target value.
        if (animate) {
            removeButton
                    .animate()
                    .alpha(alpha)
                    .setDuration(ANIMATION_DURATION)
                    .start()
        } else {
            removeButton.alpha = alpha
        }
    }

    /**
     * Returns a String snapshot, so later edits in the field do not change the returned value.
     */
    fun getText(): String = textView.text.toString()

    fun setRemoveClickListener(listener: () -> Unit) {
        removeButton.setOnClick { listener() }
    }

    fun setText(text: CharSequence) {
        textView.text = text
    }

    companion object {
        private const val ANIMATION_DURATION = 300L
    }
}
