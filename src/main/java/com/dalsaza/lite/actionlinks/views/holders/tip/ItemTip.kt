package com.dalsaza.lite.actionlinks.views.holders.tip

/** A tip in place of an empty list: an icon, a title, a description and a button (resources; null: none) that runs the action. */
interface ItemTip {
    fun setView(view: ItemTipViewContract)

    fun getView(): ItemTipViewContract?

    fun start() {}

    fun attachView(view: ItemTipViewContract) = setView(view)

    fun bind(icon: Int?, title: Int?, text: Int?, isFirst: Boolean, isLast: Boolean)

    fun setup(icon: Int?, title: Int?, description: Int?, button: Int? = null, action: (() -> Unit)?) {
        getView()?.setTip(icon, title, description, button, action)
    }

    interface View {
        fun getPresenter(): ItemTip?
    }
}

interface ItemTipViewContract {
    fun setPresenter(presenter: ItemTip)

    fun setTip(icon: Int?, title: Int?, description: Int?, button: Int?, action: (() -> Unit)?)
}
