package com.dalsaza.lite.actionlinks.views.holders.tip

class ItemTipPresenter : ItemTip {
    private var view: ItemTipViewContract? = null

    override fun setView(view: ItemTipViewContract) {
        this.view = view
    }

    override fun getView() = view

    /** A tip row of a list: no action. */
    override fun bind(icon: Int?, title: Int?, text: Int?, isFirst: Boolean, isLast: Boolean) = setup(icon, title, text, action = null)
}
