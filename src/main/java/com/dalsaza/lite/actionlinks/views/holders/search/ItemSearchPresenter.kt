package com.dalsaza.lite.actionlinks.views.holders.search

/** The picker's search field: each change of its text goes to the data source. */
class ItemSearchPresenter {
    private var dataSource: ((String) -> Unit)? = null
    private var view: ItemSearchView? = null

    fun setDataSource(dataSource: (String) -> Unit) {
        this.dataSource = dataSource
    }

    fun setView(view: ItemSearchView) {
        this.view = view
    }

    fun onQueryChanged(query: String) {
        dataSource?.invoke(query.trim())
    }
}
