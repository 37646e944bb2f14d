package com.dalsaza.lite.ui.holder.gamepage

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.dto.games.GameRequest
import com.vk.imageloader.view.VKImageView
import com.vk.profile.ui.BaseProfileFragment

/** A friend's request in a game, on the background given while unread; the row opens the friend's profile. */
class GameInviteHolder(context: Context, private val ref: String, private val background: Drawable) :
    RecyclerHolder<GameRequest>(LayoutInflater.from(context).inflate(R.layout.game_request_item, FrameLayout(context), false)) {
    /** The request's "Play" button, with the request as its tag. */
    @JvmField
    val inviteView: View = findView(R.id.invite)

    override fun bind(item: GameRequest) {
        findView<VKImageView>(R.id.photo).load(item.user.photo)
        findView<TextView>(R.id.text).text = formatString(R.string.games_request_text, item.user.fullName, item.app.title, item.text)
        inviteView.tag = item
        itemView.background = if (item.unread) background else null
        itemView.setOnClickListener { BaseProfileFragment.Builder(item.user.uid).withRef(ref).open(it.context) }
    }
}
