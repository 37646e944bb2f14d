package com.vk.common.links

import android.content.Context
import android.widget.Toast
import com.dalsaza.lite.R

object LinkProcessorCallbackFactory {
    /** Tells the user that the link could not be opened. */
    fun create(context: Context, link: String) = object : OpenCallback {
        override fun onError(link: String) {
            Toast.makeText(context, context.getString(R.string.link_open_error, link), Toast.LENGTH_SHORT).show()
        }
    }
}
