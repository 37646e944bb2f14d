package com.dalsaza.lite.actionlinks.views.holders.hint

/** A hint row: a line of text (a string resource) over a picker's list. */
interface ItemHint {
    fun setView(view: ItemHintViewContract)

    fun bind(text: Int)

    fun attachView(view: ItemHintViewContract) = setView(view)

    interface View {
        fun getPresenter(): ItemHint?
    }
}

interface ItemHintViewContract {
    fun setText(resId: Int)
}
