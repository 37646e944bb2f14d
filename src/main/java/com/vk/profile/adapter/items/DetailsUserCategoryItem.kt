/*
 * Shows a category row with an icon, a title and an optional subtitle placed in the counter view.
 * The theme attribute in tintAttrRes goes to setTint only when it is nonzero. The row is enabled,
 * and its tap runs onClick, only when a callback is set.
 */
package com.vk.profile.adapter.items

import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import com.vk.extensions.setTint
import com.vk.imageloader.view.VKImageView
import com.vk.profile.adapter.BaseInfoItem
import com.dalsaza.lite.R
import com.dalsaza.lite.ui.holder.RecyclerHolder

class DetailsUserCategoryItem(
    @DrawableRes
    val iconRes: Int,
    val title: String,
    val subtitle: String? = null,
    var onClick: Runnable? = null,
    @AttrRes
    val tintAttrRes: Int = 0
) : BaseInfoItem() {

    override fun getViewType() = VIEW_TYPE

    override fun createViewHolder(parent: ViewGroup): RecyclerHolder<DetailsUserCategoryItem> = CategoryHolder(parent)

    private class CategoryHolder(parent: ViewGroup) : RecyclerHolder<DetailsUserCategoryItem>(R.layout.profile_details_category, parent) {

        private val titleView = itemView.findViewById<TextView>(R.id.text)
        private val counterView = itemView.findViewById<TextView>(R.id.counter)
        private val iconView = itemView.findViewById<VKImageView>(R.id.icon)

        init {
            itemView.setOnClickListener {
                item?.onClick?.run()
            }
        }

        override fun bind(item: DetailsUserCategoryItem) {
            titleView.text = item.title
            iconView.setImageResource(item.iconRes)
            // Zero is the default and means no tint, so setTint is skipped.
            if (item.tintAttrRes != 0) {
                iconView.setTint(item.tintAttrRes)
            }
            counterView.text = item.subtitle
            // The enabled state is computed only here, so a callback assigned after binding leaves
            // the row disabled until it is bound again.
            itemView.isEnabled = item.onClick != null
        }
    }

    companion object {

        private const val VIEW_TYPE = -1003
    }
}
