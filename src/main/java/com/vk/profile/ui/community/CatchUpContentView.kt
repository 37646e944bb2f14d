package com.vk.profile.ui.community

import android.content.Context
import android.graphics.Color
import androidx.appcompat.widget.AppCompatTextView
import com.dalsaza.lite.R
import com.vk.core.util.Screen
import com.vk.dto.profile.HeaderCatchUpLink

/** The catch-up snackbar's own part: the word that opens the link, white over a dark snackbar. */
class CatchUpContentView(context: Context) : AppCompatTextView(context) {
    private var link: HeaderCatchUpLink? = null

    init {
        setText(R.string.community_catch_up_open)
        setPadding(Screen.dp(16), Screen.dp(8), Screen.dp(16), Screen.dp(8))
    }

    fun setCatchUpLink(link: HeaderCatchUpLink) {
        this.link = link
        contentDescription = link.url
    }

    fun setDark(dark: Boolean) = setTextColor(if (dark) Color.WHITE else Color.BLACK)
}
