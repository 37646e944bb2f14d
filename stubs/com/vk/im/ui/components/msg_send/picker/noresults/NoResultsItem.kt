package com.vk.im.ui.components.msg_send.picker.noresults

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.vk.im.ui.views.adapter_delegate.ListItem
import com.vk.im.ui.views.adapter_delegate.ViewTypeDelegate

/** Stand-in for the messenger's attachment picker (not in this program): a row saying nothing was found, in its own words where given. */
class NoResultsItem(val text: String? = null) : ListItem

class NoResultsViewTypeDelegate(private val inflater: LayoutInflater) : ViewTypeDelegate<NoResultsItem>(NoResultsItem::class.java) {
    override fun createViewHolder(parent: ViewGroup) = object : RecyclerView.ViewHolder(TextView(inflater.context)) {}

    override fun bind(holder: RecyclerView.ViewHolder, item: NoResultsItem) {
        (holder.itemView as TextView).text = item.text ?: inflater.context.getString(R.string.vkim_picker_no_results)
    }
}
