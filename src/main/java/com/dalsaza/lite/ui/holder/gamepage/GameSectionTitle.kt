package com.dalsaza.lite.ui.holder.gamepage

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

/** A section's title on the games page; with a listener, "Show all" opens the whole section. */
class GameSectionTitle(parent: ViewGroup) : RecyclerHolder<GameSectionTitle.SectionTitleInfo>(R.layout.game_section_title, parent) {
    class SectionTitleInfo(@JvmField val title: String, @JvmField val listener: View.OnClickListener?)

    override fun bind(item: SectionTitleInfo) {
        findView<TextView>(R.id.title).text = item.title
        findView<View>(R.id.show_all).visibility = if (item.listener != null) View.VISIBLE else View.GONE
        itemView.setOnClickListener(item.listener)
        itemView.isClickable = item.listener != null
    }
}
