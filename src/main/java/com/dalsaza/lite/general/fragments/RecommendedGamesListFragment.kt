/*
 * Builder arguments (a catalogue info under INFO and a title string resource under TITLE) are read
 * back by the fragment. The title becomes the screen's title text, and the catalogue feeds a
 * loader created on first use. A page is requested when the view is created and again whenever a
 * downward scroll reaches the bottom; each page the loader returns goes to the one adapter, and
 * each request's disposable joins the fragment's disposables.
 */
package com.dalsaza.lite.general.fragments

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.ui.holder.gamepage.GameAppHolder
import com.vk.api.apps.CatalogLoader
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.common.data.CatalogInfo
import com.vk.navigation.Navigator

/** A games' catalogue (apps.getCatalog) under its title, a page more each time the list reaches its end; a row opens its game. */
class RecommendedGamesListFragment : GamesListFragment() {
    class RecommendedGamesBuilder : Navigator(RecommendedGamesListFragment::class.java) {
        fun setCatalogInfo(info: CatalogInfo) = apply { args.putSerializable(INFO, info) }

        fun setTitle(@StringRes title: Int) = apply { args.putInt(TITLE, title) }

        fun setRef(ref: String) = withRef(ref)
    }

    /**
     * This one instance is both returned by createAdapter and fed by the loader, so results land
     * in the same adapter; each row gets this fragment's ref.
     */
    private val adapter = adapter { GameAppHolder(it.context, ref) }
    private val loader by lazy {
        // Lazy so the arguments are read only once the fragment has them; a missing INFO makes the
        // cast fail.
        object : CatalogLoader(emptyList(), requireArguments().getSerializable(INFO) as CatalogInfo, false) {
            override fun onResult(applications: ArrayList<ApiApplication>, total: Int, more: Boolean) = adapter.show(applications)
        }
    }

    override fun title(): String = getString(requireArguments().getInt(TITLE))

    override fun createAdapter() = adapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy > 0 skips upward scrolls and zero-delta layout callbacks. A false
                // canScrollVertically(1) means the bottom is reached, so a fling ending on the
                // last row asks for one more page.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) load()
            }
        })
        load()
    }

    private fun load() {
        // A null result from loadMore leaves nothing to track.
        loader.loadMore()?.let { disposables.add(it) }
    }

    companion object {
        private const val INFO = "catalog_info"
        private const val TITLE = "title"
    }
}
