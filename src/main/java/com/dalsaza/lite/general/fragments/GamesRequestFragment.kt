package com.dalsaza.lite.general.fragments

import android.os.Bundle
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.drawables.RequestBgDrawable
import com.dalsaza.lite.ui.holder.gamepage.GameInviteHolder
import com.vk.dto.games.GameRequest
import com.vk.navigation.NavigatorKeys
import com.vk.webapp.helpers.AppsHelper

/** All of the friends' requests in games that the games page was given; "Play" opens a request's game and takes it off the list. */
class GamesRequestFragment : GamesListFragment() {
    private val requests by lazy { requireArguments().getParcelableArrayList<GameRequest>(REQUESTS)!! }

    private val adapter = adapter { parent ->
        GameInviteHolder(parent.context, ref, RequestBgDrawable()).apply {
            inviteView.setOnClickListener {
                val request = it.tag as GameRequest
                AppsHelper.openApp(it.context, request.app, ref)
                requests.remove(request)
                show()
            }
        }
    }

    override fun title(): String = getString(R.string.requests)

    override fun createAdapter() = adapter.also { show() }

    private fun show() {
        adapter.show(requests)
    }

    companion object {
        private const val REQUESTS = "requests"

        @JvmStatic
        fun createArgs(requests: ArrayList<GameRequest>, ref: String) = Bundle().apply {
            putParcelableArrayList(REQUESTS, requests)
            putString(NavigatorKeys.REF, ref)
        }
    }
}
