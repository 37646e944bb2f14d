/*
 * Shows a caption row in the profile list. CaptionHolder copies the item's caption, count and
 * action settings into three text views each time it binds, so the fields must be set before the
 * item is bound.
 */
package com.vk.profile.adapter.items

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.extensions.hide
import com.vk.extensions.show
import com.vk.profile.adapter.BaseInfoItem
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class CaptionItem : BaseInfoItem() {
    override fun createViewHolder(group: ViewGroup): CaptionHolder = CaptionHolder(group)

    var caption: String? = null
    var count: Int? = null
    var actionText: String? = null
    var actionListener: View.OnClickListener? = null

    override fun getViewType(): Int {
        return 3549
    }

    class CaptionHolder(group: ViewGroup): RecyclerHolder<CaptionItem>(R.layout.profile_item_caption, group) {
        private val captionView = itemView.findViewById<TextView>(R.id.caption)!!
        private val countView = itemView.findViewById<TextView>(R.id.count)!!
        private val actionView = itemView.findViewById<TextView>(R.id.action)!!

        override fun bind(item: CaptionItem) {
            captionView.text = item.caption
            if (item.count != null) {
                // String concatenation turns the count into text, so a count of 12 shows as "12".
                countView.text = "" + item.count
            } else {
                // Cleared rather than left alone because holders are reused, so a previous item's
                // count would otherwise remain.
                countView.text = ""
            }
            // The action view is shown only when a listener exists; if actionText is null, the
            // view keeps whatever text it already has.
            if (item.actionListener != null) {
                actionView.show()
                actionView.setOnClickListener(item.actionListener)
                if (item.actionText != null) {
                    actionView.text = item.actionText
                }
            } else {
                actionView.hide()
            }
        }
    }
}
