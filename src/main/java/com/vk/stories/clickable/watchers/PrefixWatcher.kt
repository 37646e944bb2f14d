package com.vk.stories.clickable.watchers

import android.text.Editable
import android.widget.EditText
import android.widget.TextView
import com.vk.core.util.TextWatcherAdapter

/**
 * Keeps a field's prefix ("#", "@") out of its text: the prefix view shows it, so a typed or
 * pasted one is dropped; an emptied field shows the hint again.
 */
class PrefixWatcher(
    private val editText: EditText,
    private val prefix: String,
    private val hint: String,
    private val prefixView: TextView
) : TextWatcherAdapter() {
    override fun afterTextChanged(s: Editable) {
        if (s.startsWith(prefix)) {
            s.delete(0, prefix.length)
            return
        }
        prefixView.text = prefix
        if (s.isEmpty()) editText.hint = hint.uppercase()
    }
}
