/*
 * Inflates the search app row layout against a new FrameLayout, so its layout params resolve
 * without attaching it to a list, and hides its action view. Each bind fills the icon, title and
 * description and sets a tap that opens the bound game with the ref given at construction.
 */
package com.dalsaza.lite.ui.holder.gamepage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder
import com.vk.core.util.Screen
import com.vk.dto.common.data.ApiApplication
import com.vk.imageloader.view.VKImageView
import com.vk.webapp.helpers.AppsHelper

/** A game's row: icon, title and what it says of itself; it opens the game. */
class GameAppHolder(context: Context, private val ref: String) :
    RecyclerHolder<ApiApplication>(LayoutInflater.from(context).inflate(R.layout.search_app_holder, FrameLayout(context), false)) {
    init {
        findView<View>(R.id.action).visibility = View.GONE
    }

    override fun bind(item: ApiApplication) {
        // Asks for the icon's image at a 48 dp width; a missing icon or image loads null.
        findView<VKImageView>(R.id.image).load(item.icon?.getImageByWidth(Screen.dp(48))?.url)
        findView<TextView>(R.id.title).text = item.title
        findView<TextView>(R.id.description).text = item.description
        itemView.setOnClickListener { AppsHelper.openApp(it.context, item, ref) }
    }
}
