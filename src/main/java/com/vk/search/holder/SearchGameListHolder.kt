/*
 * Shows a horizontally scrolling strip of game results inside one search row. The holder's item
 * view is itself a RecyclerView created in code. It is driven by a private adapter that holds the
 * current list and creates a GameItemHolder for each game. bindItems replaces the whole list. Each
 * game tap is reported to SearchStatsTracker before the game opens with the refName given to the
 * holder.
 */
package com.vk.search.holder

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.dto.discover.search.SearchAppItem
import com.vk.dto.discover.search.SearchGameListItem
import com.vk.dto.user.UserProfile
import com.vk.extensions.inflate
import com.vk.imageloader.view.VKImageView
import com.vk.search.SearchStatsTracker
import com.vk.webapp.helpers.AppsHelper
import com.dalsaza.lite.R
import kotlin.math.max

class SearchGameListHolder(group: ViewGroup, refName: String) : RecyclerView.ViewHolder(RecyclerView(group.context)) {
    private val adapter = GameListAdapter(refName)
    init {
        with(itemView as RecyclerView) {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // Items are drawn into the side padding while scrolling, so the padding only offsets
            // the first and last items.
            clipToPadding = false
            // Side padding is the module side margin minus 6 dp, never below zero. For example, a
            // margin of 48 px with Screen.dp(6) at 18 px gives 30 px, and a margin of 12 px gives
            // 0.
            val margins = max(context.resources.getDimension(R.dimen.module_margin_side).toInt() - Screen.dp(6), 0)
            itemView.setPadding(margins, 0, margins, 0)
            setAdapter(this@SearchGameListHolder.adapter)
        }
    }

    fun bindItems(item: SearchGameListItem) {
        adapter.items = item.items()
    }

    private class GameListAdapter(private val refName: String) : RecyclerView.Adapter<GameItemHolder>() {
        var items: List<SearchAppItem> = emptyList()
            set(value) {
                // Every assignment triggers a full rebind through notifyDataSetChanged, even when
                // the new list equals the old one.
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = GameItemHolder(parent, refName)

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: GameItemHolder, position: Int) {
            holder.bind(items[position])
        }
    }

    private class GameItemHolder(group: ViewGroup, private val refName: String) :
        RecyclerView.ViewHolder(group.inflate(R.layout.search_game_item, false)) {
        private val thumbView: VKImageView = itemView.findViewById(R.id.image)
        private val titleView: TextView = itemView.findViewById(R.id.title)

        fun bind(item: SearchAppItem) {
            val app = item.app()
            thumbView.load(app.icon?.getImageByWidth(Screen.dp(94))?.url)
            titleView.text = app.title

            // The click listener is replaced on each bind, so a recycled game holder always tracks
            // and opens its latest item.
            itemView.setOnClickListener {
                SearchStatsTracker.track(
                    SearchStatsTracker.Action.TAP,
                    item.query(),
                    adapterPosition,
                    UserProfile.ObjectType.APP.type,
                    app.id,
                    item.ref()
                )
                // Unlike AppSearchHolder, the ref here is the fixed refName passed in at
                // construction, not a screen chosen by isHtmlGame.
                AppsHelper.openApp(itemView.context, app, ref = refName)
            }
        }
    }
}
