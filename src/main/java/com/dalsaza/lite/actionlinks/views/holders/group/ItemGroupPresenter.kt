/*
 * Fills a community row from a Group: its name, its photo, the selection state and a click
 * listener that runs the optional action. setView must be called before bind.
 */
package com.dalsaza.lite.actionlinks.views.holders.group

import com.vk.dto.group.Group

class ItemGroupPresenter : ItemGroup {
    private lateinit var view: ItemGroupView

    override fun setView(view: ItemGroupView) {
        this.view = view
    }

    override fun bind(group: Group, action: (() -> Unit)?, isSelected: Boolean) {
        view.title.text = group.name
        view.photo.load(group.photo)
        view.isSelected = isSelected
        view.setOnClickListener { action?.invoke() }
    }
}
