/*
 * Builds pushes whose tap opens a link. Subclasses pass raw data through the secondary
 * constructor, which wraps it in BasePayload. The link is read once at construction, and
 * SimpleNotification's createNotification reads contentIntent when it builds the notification.
 */
package com.vk.pushes.notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.vk.pushes.notifications.base.SimpleNotification
import java.io.File

/** A push that opens its link ("url") when tapped; the push types with actions build on it. */
open class UrlNotification(context: Context, payload: BasePayload, profile: Bitmap?, group: Bitmap?, logo: File?) :
    SimpleNotification(context, payload, profile, group, logo) {

    open class BasePayload(data: Map<String, String>) : SimpleNotification.Payload(data) {
        val url: String? = data["url"]
    }

    constructor(context: Context, data: Map<String, String>, profile: Bitmap?, group: Bitmap?, logo: File?) :
        this(context, BasePayload(data), profile, group, logo)

    /**
     * Read from the constructor's BasePayload parameter, since the base class keeps only a plain
     * Payload, which has no url.
     */
    private val url = payload.url

    override val contentIntent: PendingIntent?
        get() = url?.let { PendingIntent.getActivity(context, nextId(), Intent(Intent.ACTION_VIEW, Uri.parse(it)), PendingIntent.FLAG_IMMUTABLE) }
}
