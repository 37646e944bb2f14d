/*
 * Opens a link through an ACTION_VIEW intent, and tells the optional callback whether an app took
 * it.
 */
package com.vk.common.links

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

/** Opens a link with the app that takes it. */
object LinkProcessor {
    @JvmStatic
    @JvmOverloads
    fun open(context: Context, link: String, callback: OpenCallback? = null, extras: Bundle? = null) {
        // A context that is not an Activity has no task to start into, so NEW_TASK is added. If no
        // app handles the URI, onError gets the link instead of the call crashing.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(if (context is Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK)
        extras?.let(intent::putExtras)
        try {
            context.startActivity(intent)
            callback?.onSuccess()
        } catch (e: ActivityNotFoundException) {
            callback?.onError(link)
        }
    }
}
