/*
 * Binds one app or game search result to a row showing its icon, title, description and an action
 * button. Tapping the row or the action button opens the app through AppsHelper. Only a row tap is
 * first reported to SearchStatsTracker, along with the query, the holder's adapter position and
 * the item's ref. When MilkshakeHelper reports that it is enabled, the action view is restyled as
 * a tinted favourite-outline icon.
 */
package com.vk.search.holder

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.vk.core.ui.themes.MilkshakeHelper
import com.vk.core.ui.themes.VKThemeHelper
import com.vk.core.util.Screen
import com.vk.dto.common.data.ApiApplication
import com.vk.dto.discover.search.SearchAppItem
import com.vk.dto.user.UserProfile
import com.vk.imageloader.view.VKImageView
import com.vk.search.SearchStatsTracker
import com.vk.stat.scheme.SchemeStat.EventScreen
import com.vk.stat.scheme.SchemeStatEx
import com.vk.webapp.helpers.AppsHelper
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import android.view.ViewGroup

class AppSearchHolder(group: ViewGroup) : RecyclerHolder<SearchAppItem>(R.layout.search_app_holder, group) {
    private val thumbView: VKImageView = itemView.findViewById(R.id.image)
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val descView: TextView = itemView.findViewById(R.id.description)
    private val actionView: View = itemView.findViewById(R.id.action)

    override fun bind(item: SearchAppItem) {
        val app = item.app()

        // Asks for the icon image sized for a 48 dp width; if there is no icon or no matching
        // image, the URL passed to load is null.
        thumbView.load(app.icon?.getImageByWidth(Screen.dp(48))?.url)
        titleView.text = app.title
        descView.text = if (item.isGame) app.description else app.description

        if (MilkshakeHelper.isEnabled()) {
            (actionView as ImageView).apply {
                imageTintList = ColorStateList.valueOf(VKThemeHelper.resolveColor(R.attr.header_tint))
                setImageDrawable(context.getDrawable(R.drawable.ic_favorite_outline_24))
                contentDescription = context.getString(R.string.vk_icon_fave_outline_24)
            }
        }

        // Listeners are set again on every bind, so a recycled holder always acts on the app it
        // was most recently bound to.
        actionView.setOnClickListener {
            openApp(app)
        }

        itemView.setOnClickListener {
            trackAction(SearchStatsTracker.Action.TAP, item, app)
            openApp(app)
        }
    }

    /**
     * Both tap paths go through here, so launch attribution is the same for the row and for the
     * action button.
     */
    private fun openApp(application: ApiApplication) {
        AppsHelper.openApp(
            itemView.context,
            application,
            ref = SchemeStatEx.fromScreen(
                if (application.isHtmlGame) EventScreen.SEARCH_GAMES
                else EventScreen.SEARCH_MINI_APPS
            )
        )
    }

    /**
     * adapterPosition is read when the tap happens, so it reports the row's place in the list at
     * that moment.
     */
    private fun trackAction(action: SearchStatsTracker.Action, item: SearchAppItem, application: ApiApplication) {
        SearchStatsTracker.track(
            action,
            item.query(),
            adapterPosition,
            UserProfile.ObjectType.APP.type,
            application.id,
            item.ref()
        )
    }
}
