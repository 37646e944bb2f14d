package com.dalsaza.lite.actionlinks.views.holders.link

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.vk.core.util.Screen

/** The address typed into the link picker, as the link it makes; a tap takes it. */
interface ItemLinkViewContract {
    fun setLink(link: String, onClick: () -> Unit)
}

class ItemLinkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs), ItemLinkViewContract {
    init {
        setPadding(Screen.dp(16), Screen.dp(12), Screen.dp(16), Screen.dp(12))
    }

    override fun setLink(link: String, onClick: () -> Unit) {
        text = link
        setOnClickListener { onClick() }
    }
}
