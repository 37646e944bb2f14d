package com.dalsaza.lite.ui

import android.app.Activity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import com.dalsaza.lite.R

/**
 * A search field in a toolbar's menu: the search item expands into a field whose typed, submitted
 * and picked queries go to the listener; the state listener hears it open and close. The query is
 * empty while it is closed.
 */
class SearchViewWrapper(private val activity: Activity, private val listener: QueryListener) {
    interface QueryListener {
        fun onQuerySubmitted(query: String)

        fun onQueryChanged(query: String)

        fun onSuggestionSelected(query: String)
    }

    interface SearchStateListener {
        fun onSearchStateChanged(expanded: Boolean)
    }

    private var item: MenuItem? = null
    private var searchView: SearchView? = null
    private var lastQuery = ""
    private var stateListener: SearchStateListener? = null

    fun setupMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search, menu)
        val item = menu.findItem(R.id.button_add)
        val view = SearchView(activity)
        view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                listener.onQuerySubmitted(query)
                return true
            }

            /** The field's first text (empty, as it is laid out) is no change of the query. */
            override fun onQueryTextChange(query: String): Boolean {
                if (query != lastQuery) listener.onQueryChanged(query)
                lastQuery = query
                return true
            }
        })
        item.actionView = view
        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                stateListener?.onSearchStateChanged(true)
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                view.setQuery("", true)
                stateListener?.onSearchStateChanged(false)
                return true
            }
        })
        this.item = item
        searchView = view
    }

    fun setExpanded(expanded: Boolean) {
        if (expanded) item?.expandActionView() else item?.collapseActionView()
    }

    /** A disabled search is closed and not offered. */
    fun setEnabled(enabled: Boolean) {
        if (!enabled) setExpanded(false)
        item?.isVisible = enabled
    }

    fun setSearchStateListener(listener: SearchStateListener) {
        stateListener = listener
    }

    fun getQuery(): String = searchView?.query?.toString().orEmpty()
}
