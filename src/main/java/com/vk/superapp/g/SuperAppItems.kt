package com.vk.superapp.g

import com.vk.common.recycler.RecyclerItem

/** An item of the super app home: its layout is its view type; a menu item has its menu id too. */
abstract class SuperAppItems : RecyclerItem() {
    abstract fun getLayoutResId(): Int

    open fun getMenuItemId(): Long = 0

    override fun viewType() = getLayoutResId()
}
