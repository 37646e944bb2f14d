package com.vk.im.ui.components.attaches_history.tabs

/** Stand-in for the messenger module (not in this program): what the attachments' tabs ask of their screen. */
interface VcCallback {
    fun onCloseRequested()
}
