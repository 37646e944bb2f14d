package com.dalsaza.lite.ui.holder.gamepage

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.core.util.TimeUtils
import com.vk.dto.games.GameFeedEntry
import com.vk.imageloader.view.VKImageView
import com.vk.profile.ui.BaseProfileFragment
import com.vk.webapp.helpers.AppsHelper

/** A friend's event in a game: the friend's photo opens their profile, the row (when it may) the game. */
class GameFeedHolder(parent: ViewGroup, paddingTop: Int) : RecyclerHolder<GameFeedEntry>(R.layout.game_leaderboard_item, parent) {
    private var openGame = false
    private var ref = ""
    private var source = ""

    init {
        itemView.setPadding(itemView.paddingLeft, paddingTop, itemView.paddingRight, itemView.paddingBottom)
    }

    /** Whether a row opens its game (with ref), and where the friends' profiles are opened from. */
    fun bind(openGame: Boolean, ref: String, source: String) {
        this.openGame = openGame
        this.ref = ref
        this.source = source
    }

    override fun bind(item: GameFeedEntry) {
        findView<VKImageView>(R.id.item_photo).apply {
            load(item.user.photo)
            setOnClickListener { BaseProfileFragment.Builder(item.user.uid).withRef(source).open(it.context) }
        }
        findView<TextView>(R.id.title).text = item.user.fullName
        findView<TextView>(R.id.subtitle).text = formatString(R.string.games_feed_text, item.text, item.app.title, TimeUtils.formatRelativeTime(item.date))
        itemView.setOnClickListener(if (openGame) View.OnClickListener { AppsHelper.openApp(it.context, item.app, ref) } else null)
    }
}
