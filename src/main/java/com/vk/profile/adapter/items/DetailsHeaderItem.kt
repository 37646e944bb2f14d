/*
 * Shows a section header with a title from a string resource and an optional text in the counter
 * view. Its button is shown only when onClick is set, and tapping it runs that callback.
 */
package com.vk.profile.adapter.items

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import com.vk.profile.adapter.BaseInfoItem
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class DetailsHeaderItem(
    @StringRes
    val titleRes: Int,
    val text: String? = null,
    var onClick: Runnable? = null
) : BaseInfoItem() {

    override fun getViewType() = VIEW_TYPE

    var counter = 1

    override fun createViewHolder(parent: ViewGroup): RecyclerHolder<DetailsHeaderItem> = HeaderHolder(parent)

    private class HeaderHolder(parent: ViewGroup) : RecyclerHolder<DetailsHeaderItem>(R.layout.profile_details_header, parent) {

        private val titleView = itemView.findViewById<TextView>(R.id.title)
        private val buttonView = itemView.findViewById<TextView>(R.id.button)
        private val counterView = itemView.findViewById<TextView>(R.id.counter)

        init {
            // The callback is read at tap time, but the button's visibility is set only in bind,
            // so a change to onClick after binding shows on screen only at the next bind.
            buttonView.setOnClickListener {
                item?.onClick?.run()
            }
        }

        override fun bind(item: DetailsHeaderItem) {
            titleView.setText(item.titleRes)
            // A null text clears the counter view.
            counterView.text = item.text
            buttonView.visibility = if (item.onClick != null) View.VISIBLE else View.GONE
        }
    }

    companion object {

        private const val VIEW_TYPE = -1004
    }
}
