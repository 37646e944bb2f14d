package com.vk.bridges

import android.content.Context
import android.content.Intent

/** Shares a link through the apps that take text, or a picture of the app through those that take images. */
object SharingBridge {
    @JvmStatic
    fun instance() = this

    fun share(context: Context, link: String?, withPreview: Boolean) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
        context.startActivity(Intent.createChooser(send, null))
    }

    fun shareFile(context: Context, uri: String) {
        val send = Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, android.net.Uri.parse(uri))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(send, null))
    }
}
