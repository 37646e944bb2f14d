package com.dalsaza.lite.actionlinks.views.holders.group

import com.vk.dto.group.Group

/** A community's row: its photo and name; a tap runs the action. */
interface ItemGroup {
    fun setView(view: ItemGroupView)

    fun bind(group: Group, action: (() -> Unit)?, isSelected: Boolean)

    fun attachView(view: ItemGroupView) = setView(view)

    interface View {
        fun getPresenter(): ItemGroup?
    }
}
