/*
 * Opens the given mini app with a hash that carries the scanned check, then records
 * OPEN_CHECK_BACK.
 */
package com.vk.qrcode

import android.app.Activity
import android.net.Uri
import com.vk.dto.common.data.ApiApplication
import com.vk.webapp.helpers.AppsHelper

class CheckbackOpenAppAction(private val check: String, private val context: Activity, private val app: ApiApplication) : Function0<Unit> {
    override fun invoke() = perform()

    private fun perform() {
        // Uri.encode escapes the check so characters like & stay inside the code value, e.g. "a&b"
        // becomes code=a%26b.
        AppsHelper.openApp(context, app, hash = "#source=camera&code=" + Uri.encode(check))
        QRStatsTracker.trackAction(QRStatsTracker.Action.OPEN_CHECK_BACK)
    }
}
