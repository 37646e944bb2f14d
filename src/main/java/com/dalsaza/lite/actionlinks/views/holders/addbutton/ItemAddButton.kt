package com.dalsaza.lite.actionlinks.views.holders.addbutton

/** The add row: an icon and a title (resources). */
interface ItemAddButton {
    fun setView(view: ItemAddButtonView)

    fun bind(title: Int, icon: Int, isFirst: Boolean, isLast: Boolean, isSelected: Boolean)

    fun attachView(view: ItemAddButtonView) = setView(view)

    interface View {
        fun getPresenter(): ItemAddButton?
    }
}
