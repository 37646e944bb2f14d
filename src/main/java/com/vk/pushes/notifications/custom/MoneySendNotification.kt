/*
 * Builds a money-transfer push that offers an accept button only when the payload has both a
 * transfer id and an accept url. Unlike the other pushes here, MoneySendPayload takes these values
 * from its caller instead of parsing the data map, and there is no map-only constructor.
 */
package com.vk.pushes.notifications.custom

import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.vk.pushes.notifications.UrlNotification
import java.io.File

class MoneySendNotification(context: Context, payload: MoneySendPayload, profile: Bitmap?, group: Bitmap?, logo: File?) : UrlNotification(context, payload, profile, group, logo) {

    class MoneySendPayload(data: Map<String, String>, val transferId: Int?, val acceptUrl: String?) : UrlNotification.BasePayload(data)

    private val payload = payload

    override fun buildActions(): Collection<NotificationCompat.Action> {
        // Example: transferId 5 with acceptUrl null fails this check, so the push gets an empty
        // action list.
        if (payload.transferId != null && !payload.acceptUrl.isNullOrEmpty()) {
            val intent = createIntent("accept_money")
            intent.putExtra("transfer_id", payload.transferId)
            intent.putExtra("accept_url", payload.acceptUrl)

            // getText keeps any styling in the string resource, unlike the getString calls used by
            // the other pushes.
            val acceptAction = NotificationCompat.Action.Builder(R.drawable.ic_done_24, context.getText(R.string.accept_money), createPendingIntent(intent)).build()
            return listOf(acceptAction)
        }

        return emptyList()
    }

    companion object

}
