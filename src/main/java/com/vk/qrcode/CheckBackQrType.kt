/*
 * Treats any scanned text as a check-back code, which is always valid. Loading resolves the
 * check-back web app's screen name and yields only that app.
 */
package com.vk.qrcode

import com.google.zxing.client.result.ParsedResult
import com.vk.api.execute.ExecuteResolveScreenName
import com.vk.webapp.consts.WebAppScreenNames

import io.reactivex.Observable

class CheckBackQrType(result: ParsedResult) : QrAction(result) {

    val text: String = result.toString()

    override fun <T> load(): Observable<T?>? {
        // The cast is unchecked, so callers must ask for the app's type as T.
        @Suppress("UNCHECKED_CAST")
        return ExecuteResolveScreenName(
            WebAppScreenNames.getScreenName(WebAppScreenNames.AppIds.APP_ID_CHECK_BACK),
            "",
            internalAppVersion = internalAppVersion
        ).toObservable()
            .map { it.getApp() } as Observable<T?>
    }

    override val subType: QRTypes.SubType get() = QRTypes.SubType.NONE

    override val isValid: Boolean get() = true

    override val type: QRTypes.Type get() = QRTypes.Type.CHECK_BACK
}
