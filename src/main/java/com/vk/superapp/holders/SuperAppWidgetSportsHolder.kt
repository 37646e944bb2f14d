/*
 * Binds a sports widget card. onBind picks the application whose id equals the widget's appId,
 * sets the title, and then fills either a detailed layout for one match or a vertical list for any
 * other count. Rows in the list are MatchHolder views created by MatchAdapter, and their taps go
 * back through onVkAppClick, which finds the row's position before it calls the
 * SuperAppClickListener. The header, the single-match container and the "more" button also send
 * their taps to that listener. The application field carries over between binds and is read only
 * when a tap happens.
 */
package com.vk.superapp.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.common.recycler.RecyclerItem
import com.vk.common.recycler.BaseItemAdapter
import com.vk.common.recycler.BaseItemHolder
import com.vk.core.util.Screen
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.menu.widgets.SuperAppWidgetSports
import com.vk.extensions.hide as gone
import com.vk.extensions.show as visible
import com.vk.imageloader.view.VKImageView
import com.vk.superapp.g.SuperAppWidgetSportsItem

class SuperAppWidgetSportsHolder(
    view: View,
    private val clickListener: SuperAppClickListener
) : BaseItemHolder<SuperAppWidgetSportsItem>(view) {
    private val matchList = itemView.findViewById<RecyclerView>(R.id.match_list)
    /**
     * Replaced only when onBind finds a matching app, so a later bind without one keeps the
     * earlier value. It stays null until the first match, and while it is null every click path
     * here does nothing.
     */
    private var application: ApiApplication? = null

    init {
        // Set once for the life of the holder, and openApp reads application at tap time, so it
        // always uses the latest bound value.
        itemView.findViewById<View>(R.id.header_container).setOnClickListener { openApp() }
        itemView.findViewById<VKImageView>(R.id.icon).loadResource(R.drawable.vk_sports_icon)
    }

    /**
     * Fills the team views that both layouts share, requesting each team icon at 56dp width and
     * turning the integer scores into text.
     */
    private fun bindMatchViews(match: SuperAppWidgetSports.Match) {
        itemView.findViewById<VKImageView>(R.id.image1)
            .load(match.firstTeam.icon.getImageByWidth(Screen.dp(56))?.url)
        itemView.findViewById<VKImageView>(R.id.image2)
            .load(match.secondTeam.icon.getImageByWidth(Screen.dp(56))?.url)
        itemView.findViewById<TextView>(R.id.name1).text = match.firstTeam.name
        itemView.findViewById<TextView>(R.id.score1).text = match.firstTeamScore.toString()
        itemView.findViewById<TextView>(R.id.name2).text = match.secondTeam.name
        itemView.findViewById<TextView>(R.id.score2).text = match.secondTeamScore.toString()
        itemView.findViewById<TextView>(R.id.status).text = match.status
    }

    /**
     * Shows the single-match container and hides the list container, then adds the team
     * descriptions that only this layout has.
     */
    private fun bindSingleMatch(match: SuperAppWidgetSports.Match) {
        val matchOverviewView = itemView.findViewById<View>(R.id.match_container)
        matchOverviewView.visible()
        itemView.findViewById<View>(R.id.multi_match_container).gone()

        bindMatchViews(match)
        itemView.findViewById<TextView>(R.id.team1).text = match.firstTeam.description
        itemView.findViewById<TextView>(R.id.team2).text = match.secondTeam.description

        // The tap is reported with position -1 and the match's own url, and it is wired only when
        // an application is known.
        application?.let { app ->
            matchOverviewView.setOnClickListener {
                clickListener.onAppClick(itemView.context, item, -1, app, match.url)
            }
        }
    }

    /**
     * Hides the single-match container, shows the list, and rebuilds the layout manager and
     * adapter on each bind.
     */
    private fun bindMultiMatch(sports: SuperAppWidgetSports) {
        itemView.findViewById<View>(R.id.match_container).gone()
        itemView.findViewById<View>(R.id.multi_match_container).visible()

        matchList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        val adapter = MatchAdapter(::onVkAppClick)
        matchList.adapter = adapter
        // Each row Item carries the current application, so rows stay untappable while it is null.
        adapter.setItems(buildMatchItems(sports, this.application))

        itemView.findViewById<TextView>(R.id.more).apply {
            setOnClickListener { openApp() }
            // Keeps the layout's existing text when buttonExtra is null.
            sports.buttonExtra?.let {
                text = it.title
            }
        }
    }

    private fun buildMatchItems(sports: SuperAppWidgetSports, app: ApiApplication?): List<Item> {
        return sports.matches.map {
            Item(it, app)
        }
    }

    /**
     * Looks up the tapped row by equality across the adapter's items and passes its index as the
     * position. forEachIndexed does not stop at the first hit, so two equal Items would each call
     * onAppClick.
     */
    private fun onVkAppClick(item: Item, application: ApiApplication, match: String) {
        val adapter = matchList.adapter as? MatchAdapter ?: return

        adapter.items?.forEachIndexed { i, recyclerItem ->
            if (recyclerItem == item) {
                clickListener.onAppClick(context, this.item, i, application, match)
            }
        }
    }

    /**
     * Opens the app with position 0, no url and the sports request code.
     */
    private fun openApp() {
        application?.let { app ->
            clickListener.onAppClick(itemView.context, item, 0, app, null, SuperAppRequestCodes.SPORT_APP_REQUEST_CODE)
        }
    }

    override fun onBind(item: SuperAppWidgetSportsItem) {
        val application = item.apps.firstOrNull { it.id == item.data.appId }

        if (application != null) {
            this.application = application
        }

        val sport = item.data
        itemView.findViewById<TextView>(R.id.title).text = sport.title

        // Zero matches also take the list path, which binds an empty list.
        if (sport.matches.size == 1) {
            bindSingleMatch(sport.matches[0])
        } else {
            bindMultiMatch(sport)
        }

    }

    class MatchAdapter(
        private val clickHandler: (item: Item, ApiApplication, match: String) -> Unit
    ) : BaseItemAdapter<RecyclerItem>(false) {
        override fun createViewHolder(view: View, viewType: Int) =
            MatchHolder(view, clickHandler)
    }

    class MatchHolder(
        view: View,
        private val clickHandler: (item: Item, ApiApplication, match: String) -> Unit
    ) : BaseItemHolder<Item>(view) {

        /**
         * Row version of the match views: icons are requested at 24dp width, and the status line
         * is hidden when the status is null or empty.
         */
        override fun onBind(item: Item) {
            with(item.match) {
                itemView.findViewById<VKImageView>(R.id.image1).load(firstTeam.icon.getImageByWidth(Screen.dp(24))?.url)
                itemView.findViewById<VKImageView>(R.id.image2).load(secondTeam.icon.getImageByWidth(Screen.dp(24))?.url)
                itemView.findViewById<TextView>(R.id.name1).text = firstTeam.name
                itemView.findViewById<TextView>(R.id.score1).text = firstTeamScore.toString()
                itemView.findViewById<TextView>(R.id.name2).text = secondTeam.name
                itemView.findViewById<TextView>(R.id.score2).text = secondTeamScore.toString()
                itemView.findViewById<TextView>(R.id.status).apply {
                    if (status.isNullOrEmpty()) {
                        gone()
                    } else {
                        visible()
                        text = status
                    }
                }
            }

            // The row is wired for taps only when the Item has an app.
            item.app?.let { app ->
                itemView.setOnClickListener {
                    clickHandler(item, app, item.match.url)
                }
            }
        }
    }

    /**
     * A data class, so equality compares match and app; onVkAppClick relies on this to find a
     * row's index.
     */
    data class Item(
        val match: SuperAppWidgetSports.Match,
        val app: ApiApplication?
    ) : RecyclerItem() {
        override fun viewType() = R.layout.superapp_sports_match_item
    }
}
