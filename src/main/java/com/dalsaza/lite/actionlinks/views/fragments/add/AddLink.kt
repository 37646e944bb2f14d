package com.dalsaza.lite.actionlinks.views.fragments.add

import com.vk.lists.RecyclerPaginatedView
import com.dalsaza.lite.actionlinks.AL
import com.dalsaza.lite.actionlinks.views.holders.hint.ItemHintViewContract
import com.dalsaza.lite.actionlinks.views.holders.link.ItemLinkViewContract
import com.dalsaza.lite.actionlinks.views.holders.tip.ItemTipViewContract

/** The link picker: a typed address, or a user or community found by name, becomes the link once the server takes it. */
interface AddLink {
    /** Takes the search field's text. */
    fun getDataSource(): (String) -> Unit

    fun start()

    fun setRecycler(recycler: RecyclerPaginatedView)
}

interface AddLinkViewContract : AL.LinkDialog {
    fun getHint(): Int

    fun getHintView(): ItemHintViewContract

    fun getLinkView(): ItemLinkViewContract

    fun getTip(): ItemTipViewContract

    fun getString(resId: Int): String

    fun setHintText(text: Int)

    fun setValidationText(text: String)

    fun showHint(animated: Boolean)

    fun hideHint(animated: Boolean)

    fun showLink(animated: Boolean)

    fun hideLink(animated: Boolean)

    fun showRecycler(animated: Boolean)

    fun hideRecycler(animated: Boolean)

    fun showTip(animated: Boolean)

    fun hideTip(animated: Boolean)

    fun showValidation(animated: Boolean)

    fun hideValidation(animated: Boolean)
}
