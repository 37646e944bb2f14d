/*
 * Shows recently used apps as a horizontal, scrollable row inside a single cell of an outer list.
 * The outer holder's item view is itself a RecyclerView with the same padding rules as the profile
 * row. bind passes the app list to an inner adapter, which replaces its items and redraws
 * everything. Each AppHolder shows an app's icon and title. A tap records a statistics event with
 * the app's id and position, then opens the app.
 */
package com.vk.search.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.ui.tracking.UiTracker
import com.vk.core.util.Screen
import com.vk.dto.discover.search.SearchAppItem
import com.vk.dto.discover.search.SearchRecentAppsItems
import com.vk.dto.user.UserProfile
import com.vk.extensions.findView
import com.vk.imageloader.view.VKImageView
import com.vk.search.SearchStatsTracker
import com.vk.webapp.helpers.AppsHelper

class SearchRecentAppsHolder(group: ViewGroup) : RecyclerView.ViewHolder(RecyclerView(group.context)) {

    private val adapter = SearchRecentAppsAdapter()

    init {
        with(itemView as RecyclerView) {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            clipToPadding = false
            // The padding is the side padding dimension minus 12dp, never negative. For example, a
            // 20dp dimension gives 8dp on each side.
            val padding = Math.max(0, context.resources.getDimension(R.dimen.search_list_side_padding).toInt() - Screen.dp(12))
            itemView.setPadding(padding, 0, padding, 0)
            adapter = this@SearchRecentAppsHolder.adapter
        }
    }

    fun bind(items: SearchRecentAppsItems) {
        adapter.setItems(items.apps())
    }

    private inner class SearchRecentAppsAdapter : RecyclerView.Adapter<AppHolder>() {

        /**
         * While this is null, getItemCount returns 0.
         */
        private var items: List<SearchAppItem>? = null

        override fun getItemCount() = items?.size ?: 0

        override fun onBindViewHolder(h: AppHolder, pos: Int) {
            // A null entry in the list leaves the holder unbound.
            items?.get(pos)?.let(h::bind)
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int) = AppHolder(parent)

        fun setItems(items: List<SearchAppItem>) {
            this.items = items
            notifyDataSetChanged()
        }
    }

    private class AppHolder(group: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(group.context).inflate(R.layout.discover_search_recent_app_item, group, false)) {

        private val icon = itemView.findView<VKImageView>(R.id.icon)

        private val title = itemView.findView<TextView>(R.id.onboarding_title)

        /**
         * bind must run before any tap, because the click listener reads this property.
         */
        private lateinit var item: SearchAppItem

        init {
            itemView.setOnClickListener {
                val application = item.app()
                // The ref is read once, so the statistics event and openApp receive the same
                // value.
                val ref = UiTracker.ref()
                SearchStatsTracker.track(SearchStatsTracker.Action.TAP, item.query(), adapterPosition,
                        UserProfile.ObjectType.APP.type, application.id,
                        ref)
                AppsHelper.openApp(itemView.context, application, ref = ref)
            }
        }

        fun bind(item: SearchAppItem) {
            this.item = item
            // The icon variant is chosen by a 56dp width converted to pixels.
            val size = Screen.dp(56)
            val url = item.app().icon?.getImageByWidth(size)?.url
            title.text = item.app().title
            icon.load(url)
        }
    }
}
