package com.vk.bridges

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.vk.common.links.LinkProcessor

/** The app's link opener as the modules get it. */
object LinksBridgeHolder {
    @JvmStatic
    fun get() = this

    /** Opens the link; handler arguments go along to the app that takes it. */
    fun openLink(context: Context, uri: Uri, fromPush: Boolean, handlerArgs: Bundle? = null) =
        LinkProcessor.open(context, uri.toString(), extras = handlerArgs)
}
