/*
 * Passes a hint's string resource to the view; setView must be called before bind.
 */
package com.dalsaza.lite.actionlinks.views.holders.hint

class ItemHintPresenter : ItemHint {
    private lateinit var view: ItemHintViewContract

    override fun setView(view: ItemHintViewContract) {
        this.view = view
    }

    override fun bind(text: Int) = view.setText(text)
}
