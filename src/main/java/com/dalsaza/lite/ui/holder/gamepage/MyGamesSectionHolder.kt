/*
 * Binds the localized my-games title and the installed games the source holds, and loads pages
 * through the source's installed loader.
 */
package com.dalsaza.lite.ui.holder.gamepage

import android.content.Context
import android.view.ViewGroup
import com.dalsaza.lite.R
import com.dalsaza.lite.general.fragments.GamesPageAdapter
import com.vk.api.apps.CatalogLoader
import io.reactivex.disposables.CompositeDisposable

/** The user's games on the games page; its loading stops with the page's disposables. */
class MyGamesSectionHolder(parent: ViewGroup, ref: String, private val disposables: CompositeDisposable) : GamesRowHolder<MyGamesSectionHolder.MyGamesData>(parent, ref) {
    /**
     * The title is read from the context once, when the data is made.
     */
    class MyGamesData(context: Context, @JvmField val source: GamesPageAdapter.InstalledSource) {
        @JvmField
        val title: String = context.getString(R.string.games_page_my_games)
    }

    override fun bind(item: MyGamesData) = bind(item.title, item.source.installedApps)

    override fun loader() = item.source.installedLoader

    override fun load(loader: CatalogLoader) {
        // Adds the load's disposable, when loadMore gives one, to the page's set, so disposing
        // that set stops a running load.
        loader.loadMore()?.let { disposables.add(it) }
    }
}
