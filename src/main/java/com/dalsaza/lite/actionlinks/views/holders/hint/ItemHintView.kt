/*
 * A padded text view for a hint row. The setText(Int) that AppCompatTextView inherits fulfils
 * ItemHintViewContract, so ItemHintPresenter can set the resource directly; the view only stores
 * its presenter.
 */
package com.dalsaza.lite.actionlinks.views.holders.hint

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.vk.core.util.Screen

class ItemHintView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs), ItemHintViewContract, ItemHint.View {
    private var presenter: ItemHint? = null

    init {
        setPadding(Screen.dp(16), Screen.dp(12), Screen.dp(16), Screen.dp(12))
    }

    fun setPresenter(presenter: ItemHint) {
        this.presenter = presenter
    }

    override fun getPresenter() = presenter
}
