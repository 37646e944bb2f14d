package com.dalsaza.lite.ui.holder.gamepage

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.api.apps.CatalogLoader
import com.vk.dto.common.data.ApiApplication

/**
 * A titled row of a catalogue's games (the user's, a genre's): it loads the catalogue's first page
 * when it has no games, and the next one when scrolled to its end.
 */
abstract class GamesRowHolder<T>(parent: ViewGroup, ref: String) : RecyclerHolder<T>(R.layout.games_row, parent) {
    private val title: TextView = findView(R.id.title)
    private val adapter = GameTilesAdapter(ref)

    init {
        findView<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@GamesRowHolder.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (dx > 0 && !recyclerView.canScrollHorizontally(1)) load(loader())
                }
            })
        }
    }

    abstract fun loader(): CatalogLoader

    /** Loads the catalogue's next page. */
    protected open fun load(loader: CatalogLoader) {
        loader.loadMore()
    }

    protected fun bind(title: String, apps: List<ApiApplication>?) {
        this.title.text = title
        adapter.apps = apps.orEmpty()
        if (apps.isNullOrEmpty()) load(loader())
    }
}
