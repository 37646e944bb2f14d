/*
 * Handles a plain-text QR result: load copies the text to the clipboard, shows a success toast and
 * returns null, and the action is valid only for non-blank text.
 */
package com.vk.qrcode

import com.google.zxing.client.result.ParsedResult
import com.google.zxing.client.result.TextParsedResult
import com.vk.core.util.AppContextHolder
import com.vk.core.util.ToastUtils
import com.vk.im.ui.utils.ClipboardUtils
import io.reactivex.Observable

/**
 * Text
 */
class TextQrAction(result: ParsedResult) : QrAction(result) {

    /**
     * The cast fails at construction unless the result is a TextParsedResult.
     */
    private val payload = (result as TextParsedResult)

    val text: String get() = payload.text

    override fun <T> load(): Observable<T?>? {
        ClipboardUtils.copyToClipboard(AppContextHolder.context, payload.text)
        ToastUtils.showToast(R.string.qr_reader_text_copied_success)
        return null
    }

    override val type: QRTypes.Type get() = QRTypes.Type.TEXT
    override val displayText: String get() = payload.text
    override val isValid: Boolean get() = payload.text.isNotBlank()
}
