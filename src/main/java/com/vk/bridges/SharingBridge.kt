package com.vk.bridges

import android.content.Context
import android.content.Intent

/** Shares a link through the apps that take text. */
object SharingBridge {
    @JvmStatic
    fun instance() = this

    fun share(context: Context, link: String?, withPreview: Boolean) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
        context.startActivity(Intent.createChooser(send, null))
    }
}
