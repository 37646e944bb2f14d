package com.dalsaza.lite.actionlinks.views.fragments.wall

import com.dalsaza.lite.actionlinks.AL
import com.dalsaza.lite.actionlinks.views.holders.tip.ItemTipViewContract

/** The picker of a community's posts or products: a page of 20 at a time; a tip where there are none. */
interface AddWall : AL.LinkDialog {
    fun showTip(): ItemTipViewContract

    fun hideTip()

    fun setPresenter(wallPresenter: AddWallPresenterContract)

    fun getPresenter(): AddWallPresenterContract?

    enum class Type(val id: String) { POST("post"), PRODUCT("product") }
}
