package com.vk.core.utils

import android.view.View
import android.content.Context
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.dalsaza.lite.R
import com.vk.dto.common.VerifyInfo

object VerifyInfoHelper {
    /** Shows the verified mark for a verified page; keepSpace: without it the mark keeps its place (invisible) rather than going. */
    fun bindIcon(icon: ImageView, keepSpace: Boolean, info: VerifyInfo?) {
        icon.setImageResource(R.drawable.ic_verified_16)
        icon.visibility = if (info?.isVerified == true) View.VISIBLE else if (keepSpace) View.INVISIBLE else View.GONE
    }

    /** The badge of a verified or VIP page. */
    fun createBadgeDrawable(isVip: Boolean, isVerified: Boolean, context: Context) = createIcon(VerifyInfo(isVerified, isVip), context)

    /** The mark's colours: the usual one, or white over a dark header. */
    enum class ColorTheme { normal, white }

    /** The verified mark, to go into a text (white over a dark header). */
    @JvmOverloads
    fun createIcon(info: VerifyInfo?, context: Context, theme: ColorTheme = ColorTheme.normal) = ContextCompat.getDrawable(context, R.drawable.ic_verified_16)!!.mutate().apply {
        if (theme == ColorTheme.white) setTint(android.graphics.Color.WHITE)
    }
}
