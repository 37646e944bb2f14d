/*
 * Binds a genre's title and the games its catalogue source holds for it.
 */
package com.dalsaza.lite.ui.holder.gamepage

import android.view.ViewGroup
import com.dalsaza.lite.general.fragments.GamesPageAdapter
import com.vk.dto.games.GameGenre

/** A genre's games on the games page. */
class GamesGenreHolder(parent: ViewGroup, ref: String) : GamesRowHolder<GamesGenreHolder.GenreInfo>(parent, ref) {
    class GenreInfo(private val genre: GameGenre, @JvmField val source: GamesPageAdapter.GenreCatalogSource) {
        fun genre() = genre
    }

    override fun bind(item: GenreInfo) = bind(item.genre().title, item.source.getGenreApps(item.genre()))

    /**
     * Reads the item that bindItem keeps, so it needs a bind first.
     */
    override fun loader() = item.source.getGenreLoader(item.genre())
}
