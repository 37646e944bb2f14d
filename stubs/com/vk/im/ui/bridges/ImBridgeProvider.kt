package com.vk.im.ui.bridges

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Stand-in for the messenger module (its engine and screens are not in this project): the bridge
 * that opens a chat. openChat asks Android for the chat with the peer, as a link to it.
 */
object ImBridgeProvider {
    private val bridge = ImBridge()

    fun get() = bridge

    class ImBridge {
        private val launcher = Launcher()

        fun launcher() = launcher
    }

    class Launcher {
        fun openChat(context: Context, dialogId: Int, ref: String, entryPoint: String, entryPointSource: String) {
            val uri = Uri.parse("vk://im/chat").buildUpon().appendQueryParameter("peer", dialogId.toString())
                .appendQueryParameter("ref", ref).appendQueryParameter("entry_point", entryPoint)
                .appendQueryParameter("entry_point_source", entryPointSource).build()
            context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
