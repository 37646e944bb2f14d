/*
 * Holds the games in apps and makes one kind of row, a search_game_item layout in a bare
 * ViewHolder; each bind fills the tile from the game at its position and sets its tap. Assigning
 * apps replaces the whole list and redraws every row.
 */
package com.dalsaza.lite.ui.holder.gamepage

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.vk.core.util.Screen
import com.vk.dto.common.data.ApiApplication
import com.vk.imageloader.view.VKImageView
import com.vk.webapp.helpers.AppsHelper

/** Games as tiles (an icon over the title) of a horizontal list; a tile opens its game, from ref. */
class GameTilesAdapter(private val ref: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var apps: List<ApiApplication> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = apps.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.search_game_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val app = apps[position]
        // Icons are asked for at a 94 dp width; a missing icon or image loads null.
        holder.itemView.findViewById<VKImageView>(R.id.image).load(app.icon?.getImageByWidth(Screen.dp(94))?.url)
        holder.itemView.findViewById<TextView>(R.id.title).text = app.title
        holder.itemView.setOnClickListener { AppsHelper.openApp(it.context, app, ref) }
    }
}
