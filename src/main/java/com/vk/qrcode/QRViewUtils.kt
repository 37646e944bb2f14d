package com.vk.qrcode

import android.content.Context
import android.widget.TextView
import com.dalsaza.lite.R
import com.vk.core.dialogs.bottomsheet.ModalBottomSheet

/** The QR codes' sheets. */
object QRViewUtils {
    /** What a QR code is for and how to read one. */
    fun show(context: Context) = ModalBottomSheet.Builder(context)
        .setTitle(R.string.qr_info_title)
        .setContentView(TextView(context).apply { setText(R.string.qr_info_text) })
        .show()
}
