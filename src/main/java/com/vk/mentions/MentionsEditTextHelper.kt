package com.vk.mentions

import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps the mentions of a text field: a mention shows as the name, marked with its id, and text
 * gives it in the formatter's form. The word being typed after "@" is the query the listener is
 * told (null when the cursor is in none); with edits allowed, a mention whose name is changed
 * becomes plain text.
 */
class MentionsEditTextHelper(private val editText: EditText, private val listener: Listener) : TextWatcher {

    interface Listener {
        fun onMentionQueryChanged(query: String?)
    }

    private class Mention(val id: Int, val name: String)

    private var formatter = DefaultMentionFormatter()
    private var allowEdit = false

    val text: String
        get() {
            val editable = editText.text
            val out = StringBuilder()
            var at = 0
            editable.getSpans(0, editable.length, Mention::class.java).sortedBy { editable.getSpanStart(it) }.forEach {
                out.append(editable, at, editable.getSpanStart(it)).append(formatter.format(it.id, it.name))
                at = editable.getSpanEnd(it)
            }
            return out.append(editable, at, editable.length).toString()
        }

    fun allowEdit(allow: Boolean) {
        allowEdit = allow
    }

    fun setTextFormatter(formatter: DefaultMentionFormatter) {
        this.formatter = formatter
    }

    /** Puts the name in place of the query being typed, as a mention, and a space after it. */
    fun insertMention(id: Int, name: String) {
        val editable = editText.text
        val cursor = editText.selectionEnd.coerceAtLeast(0)
        val start = queryStart(editable, cursor) ?: cursor
        editable.replace(start, cursor, "$name ")
        editable.setSpan(Mention(id, name), start, start + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        editText.setSelection(start + name.length + 1)
        listener.onMentionQueryChanged(null)
    }

    fun onSelectionChanged(position: Int) {
        val editable = editText.text
        listener.onMentionQueryChanged(queryStart(editable, position)?.let { editable.substring(it + 1, position) })
    }

    /** Where the "@" of the word that ends at position is, if the word is a query. */
    private fun queryStart(text: CharSequence, position: Int): Int? {
        var i = position - 1
        while (i >= 0 && !text[i].isWhitespace()) {
            if (text[i] == '@') return i.takeIf { it == 0 || text[it - 1].isWhitespace() }
            i--
        }
        return null
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable) {
        if (allowEdit) {
            s.getSpans(0, s.length, Mention::class.java).filter { s.substring(s.getSpanStart(it), s.getSpanEnd(it)) != it.name }.forEach(s::removeSpan)
        }
        onSelectionChanged(editText.selectionEnd.coerceAtLeast(0))
    }
}
