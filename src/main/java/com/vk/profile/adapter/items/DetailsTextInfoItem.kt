/*
 * Shows a titled text row: the title comes from a string resource and the text is a CharSequence,
 * so styled text reaches the TextView with its spans. The row has no click handling.
 */
package com.vk.profile.adapter.items

import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import com.vk.profile.adapter.BaseInfoItem
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class DetailsTextInfoItem(
    @StringRes
    val titleRes: Int,
    val text: CharSequence
) : BaseInfoItem() {

    override fun getViewType() = VIEW_TYPE

    override fun createViewHolder(parent: ViewGroup): RecyclerHolder<DetailsTextInfoItem> = TextInfoHolder(parent)

    private class TextInfoHolder(parent: ViewGroup) : RecyclerHolder<DetailsTextInfoItem>(R.layout.profile_details_text, parent) {

        private val titleView = itemView.findViewById<TextView>(R.id.title)
        private val textView = itemView.findViewById<TextView>(R.id.text)

        // Both views are set on every bind, so a reused holder keeps nothing from its previous
        // item.
        override fun bind(item: DetailsTextInfoItem) {
            titleView.setText(item.titleRes)
            textView.text = item.text
        }
    }

    companion object {

        private const val VIEW_TYPE = -1006
    }
}
