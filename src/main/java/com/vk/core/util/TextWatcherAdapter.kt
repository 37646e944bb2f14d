package com.vk.core.util

import android.text.Editable
import android.text.TextWatcher

/** A text watcher that does nothing until a subclass overrides the step it wants. */
open class TextWatcherAdapter : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
    }
}
