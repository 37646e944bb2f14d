package com.dalsaza.lite.general.fragments

import android.os.Bundle
import android.view.View
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.gamepage.GameFeedHolder
import com.vk.api.apps.AppsGetActivity
import com.vk.log.L
import com.vk.navigation.NavigatorKeys

/** Friends' recent events in games (apps.getActivity); a row opens its game. */
class GamesFeedFragment : GamesListFragment() {
    private val adapter = adapter { GameFeedHolder(it, 0).apply { bind(true, ref, "activity") } }

    override fun title(): String = getString(R.string.recent_events)

    override fun createAdapter() = adapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        disposables.add(AppsGetActivity(0, COUNT).toUiObservable().subscribe({ adapter.show(it) }, { L.e(it) }))
    }

    companion object {
        private const val COUNT = 100

        @JvmStatic
        fun createArgs(ref: String) = Bundle().apply { putString(NavigatorKeys.REF, ref) }
    }
}
