/*
 * Wraps an Android MenuItem as a list entry with a fixed layout.
 */
package com.vk.superapp.g

import android.view.MenuItem
import com.dalsaza.lite.R.layout as Layouts

data class SuperAppMenuItem(
    val menu: MenuItem,
    var index: Int
) : SuperAppStatItem() {
    /**
     * Widens the Int menu id to Long for the base item id.
     */
    override fun getMenuItemId() = menu.itemId.toLong()

    override fun getLayoutResId() = menuItemResId

    companion object {
        private val menuItemResId = Layouts.super_app_menu_item

        val type
            get() = menuItemResId
    }

}
