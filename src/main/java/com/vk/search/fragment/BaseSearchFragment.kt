/*
 * Builds a vertical layout with a text field above a RecyclerPaginatedView that takes the rest of
 * the height, and lets subclasses supply the adapter, the pagination and the reaction to the
 * query. onCreateView creates the adapter first, then the list, then the helper attached to that
 * list, so createPaginationHelper already finds the adapter set. Each edit stores the text as the
 * query before calling onQueryChanged, so a subclass reading searchQuery() there sees the new
 * text. onDestroyView releases the helper and drops the list reference, while the adapter is kept.
 */
package com.vk.search.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.getSystemService
import com.dalsaza.lite.R
import com.vk.core.fragments.FragmentImpl
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.HeaderAdapter
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView

/**
 * A search screen: the query's field over the paged list of what is found. The screen makes its adapter and
 * pagination and hears each change of the query; the field takes the keyboard when the Navigator asks
 * (DiscoverSearchFragment.Builder.showKeyboard).
 */
abstract class BaseSearchFragment<A : HeaderAdapter<*>> : FragmentImpl() {
    private var paginatedView: RecyclerPaginatedView? = null
    private var paginationHelper: PaginationHelper? = null
    private var adapter: A? = null
    private var query: String? = null

    abstract fun createAdapter(): A

    abstract fun createPaginationHelper(paginatedView: RecyclerPaginatedView): PaginationHelper

    abstract fun onQueryChanged(query: String?)

    fun paginatedView() = paginatedView

    fun paginationHelper() = paginationHelper

    /**
     * Throws NullPointerException if called before onCreateView has created the adapter.
     */
    fun adapter() = adapter!!

    fun searchQuery() = query

    fun clearResults() = adapter().clear()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val field = EditText(inflater.context).apply {
            setHint(R.string.search)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    query = s?.toString()
                    onQueryChanged(query)
                }
            })
            // Only an argument set to true moves focus and asks for the keyboard. The request is
            // posted to the field, so it runs once the field is in the window.
            if (arguments?.getBoolean(KEY_SHOW_KEYBOARD) == true) {
                requestFocus()
                post { context.getSystemService<InputMethodManager>()?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT) }
            }
        }
        val adapter = createAdapter().also { adapter = it }
        val list = RecyclerPaginatedView(inflater.context).also { paginatedView = it }
        list.setLayoutType(AbstractPaginatedView.LayoutType.LINEAR).build()
        list.setAdapter(adapter)
        paginationHelper = createPaginationHelper(list)
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(field, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Height 0 with weight 1 gives the list all the height left under the field.
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onDestroyView() {
        // The helper is released before its reference is cleared; the next onCreateView makes a
        // new one.
        paginationHelper?.release()
        paginationHelper = null
        paginatedView = null
        super.onDestroyView()
    }

    companion object {
        const val KEY_SHOW_KEYBOARD = "show_keyboard"
    }
}
