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

    /** The verified mark, to go into a text. */
    fun createIcon(info: VerifyInfo?, context: Context) = ContextCompat.getDrawable(context, R.drawable.ic_verified_16)!!
}
