/*
 * Binds one statistics row with a title, a subtitle and an optional highlight background.
 */
package com.vk.stories.holders

import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.vk.extensions.findView
import com.vk.stories.stats.StoryStatItem
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class StoryStatHolder(parent: ViewGroup) : RecyclerHolder<StoryStatItem>(R.layout.story_stat_item, parent) {

    private val titleText = itemView.findView(R.id.title) as TextView
    private val subtitleText = itemView.findView(R.id.subtitle) as TextView

    override fun bind(item: StoryStatItem?) {
        titleText.text = item?.title
        subtitleText.text = item?.subtitle
        // The background is cleared when the item is not highlighted, so a recycled row does not
        // keep an earlier highlight. A null item also clears both texts.
        itemView.background = if (item?.highlighted == true) ContextCompat.getDrawable(context, R.drawable.bg_light_selectable) else null
    }
}
