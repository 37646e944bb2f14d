/*
 * Shows the add row's title and start-side icon (both resource ids) and its selection state;
 * setView must be called before bind.
 */
package com.dalsaza.lite.actionlinks.views.holders.addbutton

class ItemAddButtonPresenter : ItemAddButton {
    private lateinit var view: ItemAddButtonView

    override fun setView(view: ItemAddButtonView) {
        this.view = view
    }

    override fun bind(title: Int, icon: Int, isFirst: Boolean, isLast: Boolean, isSelected: Boolean) {
        view.setText(title)
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
        view.isSelected = isSelected
    }
}
