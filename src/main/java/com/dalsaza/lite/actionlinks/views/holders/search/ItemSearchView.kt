/*
 * Wraps a single-line EditText in a frame with side padding and sends the field's full text to an
 * ItemSearchPresenter after each change. Until setPresenter is called, edits go through a null
 * presenter and are dropped.
 */
package com.dalsaza.lite.actionlinks.views.holders.search

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.FrameLayout
import com.vk.core.util.Screen
import com.dalsaza.lite.R

/** The search field under the picker's toolbar. */
class ItemSearchView(context: Context) : FrameLayout(context) {
    private var presenter: ItemSearchPresenter? = null
    val field = EditText(context).apply {
        setHint(R.string.action_links_search_hint)
        setSingleLine()
    }

    init {
        setPadding(Screen.dp(16), 0, Screen.dp(16), 0)
        addView(field, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_VERTICAL))
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // afterTextChanged runs after every edit, including a setText made from code, and
                // passes the whole current text rather than only the changed part.
                presenter?.onQueryChanged(s.toString())
            }
        })
    }

    fun setPresenter(presenter: ItemSearchPresenter) {
        this.presenter = presenter
    }
}
