package com.vk.bridges

import android.content.Context
import android.content.Intent
import com.vk.sharing.SharingActivity
import com.vk.dto.common.Attachment

/** Shares a link on the sharing screen, or a picture of the app through the apps that take images. */
object SharingBridge {
    @JvmStatic
    fun instance() = this

    fun share(context: Context, link: String?, withPreview: Boolean) {
        SharingActivity.share(context, link)
    }

    /** Shares an attachment (a poll: poll{owner}_{id}) by its link. */
    fun share(context: Context, attachment: Attachment) {
        SharingActivity.share(context, "https://vk.com/$attachment")
    }

    fun shareFile(context: Context, uri: String) {
        val send = Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, android.net.Uri.parse(uri))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(send, null))
    }
}
