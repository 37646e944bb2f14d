package com.dalsaza.lite.general.fragments

import android.view.View
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.gamepage.GameBannersHolder
import com.vk.api.apps.AppsGetGamesPage
import com.vk.core.ui.MilkshakeDecoration
import com.vk.dto.games.GameRequest
import com.vk.log.L
import com.vk.webapp.helpers.AppsHelper

/**
 * The games page (apps.getGamesPage) in GamesPageAdapter's sections. A request's "Play" opens its
 * game and takes the request off the page; banners move on by themselves while shown.
 */
class GamesFragment : GamesListFragment() {
    interface BannerListener {
        fun onAttached(holder: GameBannersHolder)

        fun onDetached(holder: GameBannersHolder)
    }

    interface InviteListener {
        /** A request row's "Play" is made; it carries its request as its tag. */
        fun onBind(inviteView: View)
    }

    private val bannerListener = object : BannerListener {
        override fun onAttached(holder: GameBannersHolder) = holder.startAutoScroll()

        override fun onDetached(holder: GameBannersHolder) = holder.stopAutoScroll()
    }

    private val inviteListener = object : InviteListener {
        override fun onBind(inviteView: View) = inviteView.setOnClickListener {
            val request = it.tag as GameRequest
            AppsHelper.openApp(it.context, request.app, ref)
            adapter.removeRequest(request, requireActivity(), ref)
            adapter.rebuild()
        }
    }

    private lateinit var adapter: GamesPageAdapter

    override fun title(): String = getString(R.string.games)

    override fun createAdapter() = GamesPageAdapter(ref, bannerListener, inviteListener, disposables).also { adapter = it }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        list.addItemDecoration(MilkshakeDecoration().apply { attach(adapter) })
        disposables.add(AppsGetGamesPage().toUiObservable().subscribe({ page ->
            adapter.setPage(page, requireActivity(), ref)
            adapter.rebuild()
        }, { L.e(it) }))
    }
}
