/*
 * A padded text row for the add button, with a gap between its start-side icon and its title; it
 * stores the presenter only so that getPresenter can return it.
 */
package com.dalsaza.lite.actionlinks.views.holders.addbutton

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.vk.core.util.Screen

class ItemAddButtonView(context: Context) : AppCompatTextView(context), ItemAddButton.View {
    private var presenter: ItemAddButton? = null

    init {
        compoundDrawablePadding = Screen.dp(16)
        setPadding(Screen.dp(16), Screen.dp(12), Screen.dp(16), Screen.dp(12))
    }

    fun setPresenter(presenter: ItemAddButton) {
        this.presenter = presenter
    }

    override fun getPresenter() = presenter
}
